package framesource

import com.belritra.datacapture.core.data.a_2
import com.belritra.datacapture.core.source.FrameSourceState

/**
 * Only onStateChanged must be implemented; the attach, frame and detach callbacks default to doing
 * nothing.
 */
interface FrameSourceListener {
    fun onStateChanged(frameSource: FrameSource, newState: FrameSourceState)
    fun onAttached(frameSource: FrameSource) {}
    fun onFrame(frameSource: FrameSource, frame: a_2) {}
    fun onDetached(frameSource: FrameSource) {}
}
