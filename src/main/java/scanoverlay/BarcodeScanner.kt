package scanoverlay

import app.barcode.capture.BarcodeCapture
import com.belritra.datacapture.core.ui.DataCaptureView
import listener.CaptureOverlayListener
import overlay.Overlay
import viewfinder.ScanViewfinder

/**
 * The overlay of a [BarcodeCapture] on a capture view: it shows the viewfinder.
 */
class BarcodeScanner private constructor(val barcodeCapture: BarcodeCapture) : Overlay {
    var viewfinder: ScanViewfinder? = null
        private set

    var listener: CaptureOverlayListener? = null
        private set

    private var view: DataCaptureView? = null

    fun setViewfinder(viewfinder: ScanViewfinder?) {
        this.viewfinder = viewfinder
        view?.invalidate()
    }

    fun setListener(listener: CaptureOverlayListener?) {
        this.listener = listener
    }

    companion object {
        /**
         * Creates the overlay and adds it to [view] when one is given.
         */
        @JvmStatic
        fun create(barcodeCapture: BarcodeCapture, view: DataCaptureView?): BarcodeScanner =
            BarcodeScanner(barcodeCapture).also { overlay ->
                overlay.view = view
                view?.addOverlay(overlay)
            }
    }
}
