/*
 * Maps Surface rotation constants to degrees, and any other value becomes 0.
 */
package app.extensions

import android.view.Surface

val Int.toDegrees get() = when (this) {
    Surface.ROTATION_90 -> 90
    Surface.ROTATION_180 -> 180
    Surface.ROTATION_270 -> 270
    else -> 0
}
