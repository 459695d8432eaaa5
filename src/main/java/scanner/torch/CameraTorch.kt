package scanner.torch

import app.extensions.andThen
import com.belritra.datacapture.core.source.TorchState
import framesource.BehaviorListener
import framesource.CameraSettings
import framesource.FrameSourceController
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The torch of a camera: settings are applied to the camera, and the torch listeners are told when
 * the torch state the settings ask for differs from the current one.
 */
class CameraTorch(private val source: FrameSourceController) : TorchSource {
    private val listeners = CopyOnWriteArraySet<BehaviorListener>()

    @Volatile
    private var torchState: TorchState = TorchState.OFF

    override fun getTorchState(): TorchState = torchState

    override fun addTorchListener(listener: BehaviorListener) {
        listeners.add(listener)
    }

    override fun removeTorchListener(listener: BehaviorListener) {
        listeners.remove(listener)
    }

    override fun switchTorchState(cameraSettings: CameraSettings, callback: Runnable?) {
        source.applySettingsAsync(cameraSettings).andThen(callback)
        val wanted = if (source.isTorchAvailable) cameraSettings.torchState else TorchState.OFF
        if (wanted != torchState) {
            torchState = wanted
            listeners.forEach { it.onTorchStateChanged(wanted) }
        }
    }
}
