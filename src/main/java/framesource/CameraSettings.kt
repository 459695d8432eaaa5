/*
 * Holds mutable camera options, defaulting to a manual focus gesture, torch off and zoom 1, and
 * copies their current values into a native settings object on toNative.
 */
package framesource

import com.belritra.datacapture.core.internal.module.source.NativeCameraSettings
import com.belritra.datacapture.core.source.FocusGestureStrategy
import com.belritra.datacapture.core.source.TorchState

/**
 * Settings applied to a camera frame source.
 */
class CameraSettings {
    var focusGestureStrategy: FocusGestureStrategy = FocusGestureStrategy.MANUAL
    var torchState: TorchState = TorchState.OFF
    var zoomFactor: Float = 1f

    fun toNative(): NativeCameraSettings = NativeCameraSettings(focusGestureStrategy, torchState, zoomFactor)
}
