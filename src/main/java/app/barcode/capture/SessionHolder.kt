package app.barcode.capture

import barcodes.TrackedBarcode
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureSession

class SessionHolder(getImpl: () -> NativeBarcodeCaptureSession) {
    /**
     * Default lazy is synchronized, so getImpl runs at most once and every later call shares one
     * wrapper.
     */
    private val sessionWrapper: SessionWrapper by lazy {
        SessionWrapper(getImpl())
    }

    /**
     * Returns the barcodes that have been recognized in the last processed frame.
     */
    fun getNewBarcodes(): List<TrackedBarcode> {
        return sessionWrapper.getNewBarcodes()
    }
}
