/*
 * Adds a factory on the Brush companion that builds an app Brush from a native brush.
 */
package app.extensions

import com.belritra.datacapture.core.internal.sdk.ui.style.NativeBrush
import app.scan.BelritraConverters
import ui.style.Brush

/**
 * Conversion is left entirely to BelritraConverters.mapBrush.
 */
fun Brush.Companion.of(nativeBrush: NativeBrush): Brush {
    return BelritraConverters.mapBrush(nativeBrush)
}
