package overlay

import framesource.FrameSource

/**
 * An overlay that follows the state of the camera frame source.
 */
interface StateOverlay : Overlay {
    fun setState(state: FrameSource?)
}
