/*
 * Adapts the native capture listener to the app's BarcodeCaptureListener. Each native callback is
 * forwarded with the barcodeCapture fixed at construction in place of the native capture, the
 * native session wrapped in a SessionHolder, and the frame converted by BelritraConverters.
 */
package app.barcode.capture

import app.scan.BelritraConverters
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCapture
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureListener
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureSession
import com.belritra.datacapture.core.internal.sdk.data.NativeFrameData

/**
 * Passes the native capture callbacks to [listener], with the app's capture, session and frame
 * types.
 */
internal class BarcodeCaptureNativeListener(
    private val listener: BarcodeCaptureListener,
    private val barcodeCapture: BarcodeCapture
) : NativeBarcodeCaptureListener() {

    override fun onBarcodeScanned(capture: NativeBarcodeCapture, session: NativeBarcodeCaptureSession, frame: NativeFrameData) {
        // The SessionHolder lambda returns the same native session object that this callback
        // received.
        listener.onBarcodeScanned(barcodeCapture, SessionHolder { session }, BelritraConverters.wrapFrameData(frame))
    }

    override fun onSessionUpdated(capture: NativeBarcodeCapture, session: NativeBarcodeCaptureSession, frame: NativeFrameData) {
        listener.onSessionUpdated(barcodeCapture, SessionHolder { session }, BelritraConverters.wrapFrameData(frame))
    }
}
