/*
 * Describes the camera-facing operations a frame source delegates to. These are async state
 * switching and settings application, each returning a NativeWrappedFuture, plus torch control and
 * access to the native camera and frame source. A callback-based switchToDesiredState is provided
 * by default on top of the async call.
 */
package framesource

import callback.Callback
import com.belritra.datacapture.core.internal.module.source.NativeFrameSource
import com.belritra.datacapture.core.internal.sdk.common.async.NativeWrappedFuture
import com.belritra.datacapture.core.internal.sdk.source.NativeAndroidCamera
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.source.TorchState
import app.extensions.andThen

interface FrameSourceController {
    val camera: NativeAndroidCamera

    /**
     * Default bridge from the async form: whenDone is chained to the future from
     * switchToDesiredStateAsync, which may be null.
     */
    fun switchToDesiredState(desiredState: FrameSourceState, whenDone: Callback<in Boolean>?) {
        switchToDesiredStateAsync(desiredState).andThen(whenDone)
    }

    fun switchToDesiredStateAsync(desiredState: FrameSourceState): NativeWrappedFuture

    val frameSource: NativeFrameSource
    val currentState: FrameSourceState

    fun applySettingsAsync(settings: CameraSettings): NativeWrappedFuture

    val isTorchAvailable: Boolean
    /**
     * Returns nothing, so this interface gives no completion signal for a torch change.
     */
    fun setTorchState(torchState: TorchState)
}
