package scanner.torch

import com.belritra.datacapture.core.source.TorchState
import framesource.BehaviorListener
import framesource.CameraSettings

/**
 * A source that can be used to control torch state.
 */
interface TorchSource {
    /**
     * Returns the current torch state.
     *
     * @return The current torch state
     */
    fun getTorchState(): TorchState

    /**
     * Adds a [BehaviorListener] to [TorchSource].
     *
     * @param listener Listener to add.
     */
    fun addTorchListener(listener: BehaviorListener)

    /**
     * Removes [BehaviorListener] from [TorchSource].
     *
     * @param listener Listener to remove.
     */
    fun removeTorchListener(listener: BehaviorListener)

    /**
     * Changes the current state of the torch switch.
     *
     * @param cameraSettings Settings passed along with the switch.
     * @param callback Optional runnable passed along with the switch.
     */
    fun switchTorchState(cameraSettings: CameraSettings, callback: Runnable?)
}
