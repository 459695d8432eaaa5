package overlay

import datacapture.DataCaptureContext
import framesource.FrameSource

/**
 * An overlay that needs the data capture context and follows the frame source state.
 */
interface ContextOverlay : Overlay {
    fun setContext(context: DataCaptureContext?)

    fun setState(state: FrameSource?)
}
