package app.barcode.capture

import com.belritra.datacapture.core.data.a_2

interface BarcodeCaptureListener {
    /**
     * Called when a barcode capture session has been updated.
     *
     * @param barcodeCapture The barcode capture that caused the update.
     * @param session The capture session.
     * @param data Data frame that caused this update.
     */
    fun onSessionUpdated(barcodeCapture: BarcodeCapture, session: SessionHolder, data: a_2)

    /**
     * Called when a capture session completes, with the same arguments as onSessionUpdated.
     */
    fun onSessionCompleted(barcodeCapture: BarcodeCapture, session: SessionHolder, data: a_2)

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
