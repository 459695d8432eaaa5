package listener

/**
 * Listener of a barcode overlay ([scanoverlay.BarcodeScanner]) over the capture view.
 */
open class CaptureOverlayListener
