/*
 * Adapts a NativeAndroidCamera to FrameSourceController by forwarding each state, settings and
 * torch call straight to the camera. Settings are first converted with
 * BelritraConverters.getCameraSettings before the camera applies them. The async calls hand back
 * the camera's own futures.
 */
package framesource

import com.belritra.datacapture.core.internal.module.source.NativeFrameSource
import com.belritra.datacapture.core.internal.sdk.common.async.NativeWrappedFuture
import com.belritra.datacapture.core.internal.sdk.source.NativeAndroidCamera
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.source.TorchState
import app.scan.BelritraConverters
import proxy.ProxyCache
import proxy.ProxyCacheProvider

class AndroidFrameSource(
    override val camera: NativeAndroidCamera,
    private val proxyCache: ProxyCache = ProxyCacheProvider.defaultCache(),
) : FrameSourceController {
    /**
     * Fetched once at construction, so every later read returns this same object rather than
     * calling asFrameSource again.
     */
    override val frameSource: NativeFrameSource = camera.asFrameSource()

    override val currentState: FrameSourceState
        get() = camera.currentState

    override fun switchToDesiredStateAsync(desiredState: FrameSourceState): NativeWrappedFuture {
        return camera.switchToDesiredStateAsyncAndroid(desiredState)
    }

    override fun applySettingsAsync(settings: CameraSettings): NativeWrappedFuture {
        return camera.applySettingsAsyncAndroid(BelritraConverters.getCameraSettings(settings))
    }

    override fun setTorchState(torchState: TorchState) {
        // Unlike the other async calls, no future is returned, so callers get no completion signal
        // for the torch change.
        camera.applyTorchStateAsync(torchState)
    }

    override val isTorchAvailable: Boolean
        get() = camera.isTorchAvailable
}
