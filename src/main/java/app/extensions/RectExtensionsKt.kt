/*
 * Converts a fractional geometry rect into an Android integer Rect.
 */
package app.extensions

import android.graphics.Rect
import kotlin.math.roundToInt

// Scales a relative rect into the [min, max] range.
fun com.belritra.datacapture.core.common.geometry.Rect.toGraphicRect(min: Int, max: Int): Rect {
    // For example, min 0, max 100, origin (0.1, 0.2) and size (0.5, 0.3) give Rect(10, 20, 60,
    // 50). sort() swaps the edges if a negative size inverted them.
    return Rect(
        (min + (this.origin.x * (max - min))).roundToInt(),
        (min + (this.origin.y * (max - min))).roundToInt(),
        (this.origin.x * (max - min) + min + this.size.width * (max - min)).roundToInt(),
        (min + this.origin.y * (max - min) + this.size.height * (max - min)).roundToInt()
    ).apply { this.sort() }
}
