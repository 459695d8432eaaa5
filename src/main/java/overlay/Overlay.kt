package overlay

/**
 * Something shown over the scanner view. What it is told depends on which of [ContextOverlay],
 * [StateOverlay] and [ViewOverlay] it also is.
 */
interface Overlay
