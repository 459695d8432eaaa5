/*
 * Holds a fill colour, a stroke colour and a stroke width whose equality and hash cover all three
 * fields. toString prints both colours as hex through ColorFormatter.
 */
package ui.style

import com.belritra.datacapture.core.ColorFormatter

class Brush(
  private val fillColor: Int,
  private val strokeColor: Int,
  private val strokeWidth: Float
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (Brush::class.java != other?.javaClass) return false

    other as Brush

    if (fillColor != other.fillColor) return false
    if (strokeColor != other.strokeColor) return false
    return strokeWidth == other.strokeWidth
  }

  /**
   * Width enters the hash through its raw bits; for example, fill 1, stroke 2 and width 0f give
   * (1*31+2)*31+0 = 1023.
   */
  override fun hashCode(): Int = (fillColor * 31 + strokeColor) * 31 + strokeWidth.toBits()

  override fun toString(): String =
    "Brush{fillColor=${ColorFormatter.toHex(fillColor)}, strokeColor=${ColorFormatter.toHex(strokeColor)}, strokeWidth=$strokeWidth}"

  companion object
}
