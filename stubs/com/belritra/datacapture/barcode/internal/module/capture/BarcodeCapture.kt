// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.barcode.internal.module.capture

import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureContext
import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureMode
import com.belritra.datacapture.core.internal.sdk.capture.NativeFeedback
import com.belritra.datacapture.core.internal.sdk.data.NativeFrameData
import java.util.concurrent.CopyOnWriteArrayList

/** A decoded code: its symbology and its text. */
class NativeBarcode(val symbology: Symbology, val data: String?)

class NativeSymbologySettings internal constructor(val symbology: Symbology) {
    var isEnabled: Boolean = false
    var activeSymbolCounts: HashSet<Short> = HashSet()
        private set

    fun setActiveSymbolCounts(counts: HashSet<Short>) {
        activeSymbolCounts = HashSet(counts)
    }

    /** No count set means every length is accepted. */
    fun accepts(data: String?): Boolean =
        activeSymbolCounts.isEmpty() || activeSymbolCounts.contains((data?.length ?: 0).toShort())
}

class NativeBarcodeCaptureSettings private constructor() {
    private val symbologies = HashMap<Symbology, NativeSymbologySettings>()

    fun getSymbologySettings(symbology: Symbology): NativeSymbologySettings =
        symbologies.getOrPut(symbology) { NativeSymbologySettings(symbology) }

    fun enableSymbologies(enabled: Set<Symbology>) {
        enabled.forEach { getSymbologySettings(it).isEnabled = true }
    }

    fun getEnabledSymbologies(): Set<Symbology> = symbologies.values.filter { it.isEnabled }.map { it.symbology }.toSet()

    companion object {
        @JvmStatic
        fun create() = NativeBarcodeCaptureSettings()
    }
}

class NativeBarcodeCaptureSession {
    /** The codes recognised in the last processed frame. */
    var newlyRecognizedBarcodes: ArrayList<NativeBarcode> = ArrayList()
        internal set
}

abstract class NativeBarcodeCaptureListener {
    abstract fun onBarcodeScanned(capture: NativeBarcodeCapture, session: NativeBarcodeCaptureSession, frame: NativeFrameData)
    abstract fun onSessionUpdated(capture: NativeBarcodeCapture, session: NativeBarcodeCaptureSession, frame: NativeFrameData)
}

/**
 * Barcode capture: [processFrame] takes a frame and the codes read from it (the stand-in reads none
 * itself); while enabled and in a licensed context, it keeps the codes of enabled symbologies and
 * lengths, tells the listeners and emits the success feedback.
 */
class NativeBarcodeCapture private constructor(
    private val context: NativeDataCaptureContext?,
    private var settings: NativeBarcodeCaptureSettings
) {
    private val listeners = CopyOnWriteArrayList<NativeBarcodeCaptureListener>()
    private val mode = NativeDataCaptureMode()
    private var successFeedback: NativeFeedback? = null

    val session = NativeBarcodeCaptureSession()

    @Volatile
    private var enabled: Boolean = true

    val isEnabled: Boolean get() = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun asDataCaptureMode(): NativeDataCaptureMode = mode

    fun addListenerAsync(listener: NativeBarcodeCaptureListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListenerAsync(listener: NativeBarcodeCaptureListener) {
        listeners.remove(listener)
    }

    fun setSuccessFeedback(feedback: NativeFeedback) {
        successFeedback?.onFreeResources()
        successFeedback = feedback
        feedback.onLoadResources()
    }

    fun applySettings(settings: NativeBarcodeCaptureSettings) {
        this.settings = settings
    }

    /** Returns whether the frame was processed (false while disabled or unlicensed). */
    fun processFrame(frame: NativeFrameData, codes: List<NativeBarcode>): Boolean {
        val ctx = mode.context ?: context
        if (!isEnabled || ctx == null || !ctx.isLicensed) return false
        val enabled = settings.getEnabledSymbologies()
        val found = codes.filter { it.symbology in enabled && settings.getSymbologySettings(it.symbology).accepts(it.data) }
        session.newlyRecognizedBarcodes = ArrayList(found)
        if (found.isNotEmpty()) {
            successFeedback?.emit()
            listeners.forEach { it.onBarcodeScanned(this, session, frame) }
        }
        listeners.forEach { it.onSessionUpdated(this, session, frame) }
        return true
    }

    companion object {
        @JvmStatic
        fun create(context: NativeDataCaptureContext?, settings: NativeBarcodeCaptureSettings): NativeBarcodeCapture =
            NativeBarcodeCapture(context, settings).also { context?.addMode(it.mode) }
    }
}
