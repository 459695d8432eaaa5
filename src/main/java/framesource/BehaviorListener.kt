package framesource

import com.belritra.datacapture.core.source.TorchState

/**
 * Told when the torch of a camera changes state.
 */
interface BehaviorListener {
    fun onTorchStateChanged(torchState: TorchState)
}
