package app.barcode.capture

import com.belritra.datacapture.core.data.FrameData

interface BarcodeCaptureListener {
    /**
     * Called when a barcode capture session has been updated.
     *
     * @param barcodeCapture The barcode capture that caused the update.
     * @param session The capture session.
     * @param data Data frame that caused this update.
     */
    fun onSessionUpdated(barcodeCapture: BarcodeCapture, session: SessionHolder, data: FrameData)

    /**
     * Called when a barcode has been scanned, with the same arguments as onSessionUpdated.
     */
    fun onBarcodeScanned(barcodeCapture: BarcodeCapture, session: SessionHolder, data: FrameData)

    /**
     * Called when this listener has been added to [barcodeCapture].
     */
    fun onCaptureStarted(barcodeCapture: BarcodeCapture) {
    }

    /**
     * Called when this listener has been removed from [barcodeCapture].
     */
    fun onCaptureStopped(barcodeCapture: BarcodeCapture) {
    }
}
