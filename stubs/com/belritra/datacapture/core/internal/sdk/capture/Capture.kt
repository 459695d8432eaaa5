// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.sdk.capture

import com.belritra.datacapture.core.internal.module.source.NativeFrameSource
import com.belritra.datacapture.core.internal.sdk.common.NativeContextStatus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The capture context. Its licence key is checked when it is created and the result is kept: the
 * stand-in has no way to verify a key, so no key is accepted and [isLicensed] stays false. Modes of
 * an unlicensed context process no frames.
 */
class NativeDataCaptureContext private constructor(val licenseKey: String) {
    val contextStatus: NativeContextStatus =
        if (licenseKey.isBlank()) NativeContextStatus(LICENSE_KEY_MISSING, "The licence key is missing.")
        else NativeContextStatus(LICENSE_KEY_INVALID, "The licence key is invalid.")

    val isLicensed: Boolean get() = contextStatus.isValid

    private val modes = CopyOnWriteArrayList<NativeDataCaptureMode>()

    var frameSource: NativeFrameSource? = null
        private set

    fun addMode(mode: NativeDataCaptureMode) {
        if (!modes.contains(mode)) modes.add(mode)
        mode.context = this
    }

    fun removeMode(mode: NativeDataCaptureMode) {
        if (modes.remove(mode)) mode.context = null
    }

    fun getModes(): List<NativeDataCaptureMode> = modes.toList()

    fun setFrameSource(source: NativeFrameSource?) {
        frameSource = source
    }

    companion object {
        const val LICENSE_KEY_MISSING = 1
        const val LICENSE_KEY_INVALID = 2

        @JvmStatic
        fun create(licenseKey: String): NativeDataCaptureContext = NativeDataCaptureContext(licenseKey)
    }
}

/** A capture mode (such as barcode capture) as the context sees it. */
open class NativeDataCaptureMode {
    var context: NativeDataCaptureContext? = null
        internal set
}

/** Feedback given on a successful capture; resources are loaded and freed when the SDK asks. */
abstract class NativeFeedback {
    abstract fun emit()
    open fun onLoadResources() {}
    open fun onFreeResources() {}
}
