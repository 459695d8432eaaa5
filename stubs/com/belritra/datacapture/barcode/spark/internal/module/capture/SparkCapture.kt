// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.barcode.spark.internal.module.capture

/** SparkScan settings (the app sets none). */
class NativeSparkCaptureSettings

/** SparkScan session: the codes recognised in the last frame. */
class NativeSparkCaptureSession(val newlyRecognizedBarcodes: List<String> = emptyList())

abstract class NativeSparkCaptureListener {
    abstract fun onBarcodeScanned(capture: NativeSparkCapture, session: NativeSparkCaptureSession)
}
