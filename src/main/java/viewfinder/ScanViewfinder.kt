package viewfinder

/**
 * The frame drawn over the preview to show where codes are read: its width and height as fractions
 * of the view.
 */
class ScanViewfinder(val widthFraction: Float = 0.8f, val heightFraction: Float = 0.4f)
