/*
 * Callback interface for frame-source events. Only onStateChanged must be implemented; the attach,
 * frame and detach callbacks default to doing nothing.
 */
package framesource

import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.source.FrameSourceState

interface FrameSourceListener {
    fun onStateChanged(frameSource: FrameSource, newState: FrameSourceState)
    fun onAttached(frameSource: FrameSource) {}
    fun onFrame(frameSource: FrameSource, frame: FrameData) {}
    fun onDetached(frameSource: FrameSource) {}
}
