/*
 * Packs a native color's fractional channels into one ARGB int.
 */
package app.extensions

import com.belritra.datacapture.core.internal.sdk.common.graphics.NativeColor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private val Number.percentValue get() = (this.toFloat() * 255).roundToInt()

private val Number.clampColorValue get() = max(0, min(this.toInt(), 255))

fun NativeColor.toInt(): Int {
    // Each channel is multiplied by 255, rounded, then clamped to 0..255. For example, 0.5 becomes
    // 128, and 1.2 becomes 306, which is clamped to 255.
    return (a.percentValue.clampColorValue shl 24) or (r.percentValue.clampColorValue shl 16) or (g.percentValue.clampColorValue shl 8) or b.percentValue.clampColorValue
}
