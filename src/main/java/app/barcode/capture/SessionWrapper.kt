package app.barcode.capture

import barcodes.TrackedBarcode
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureSession
import mapping.BarcodeMapper
import proxy.ProxyCache
import proxy.ProxyCacheProvider

class SessionWrapper(
    private val session: NativeBarcodeCaptureSession,
    private val proxyCache: ProxyCache = ProxyCacheProvider.defaultCache()
) {
    /**
     * Returns the barcodes that have been recognized in the last processed frame.
     */
    fun getNewBarcodes(): List<TrackedBarcode> {
        // Maps again on each call, returning a new list built from the current native barcodes.
        return BarcodeMapper.map(session.newlyRecognizedBarcodes)
    }
}
