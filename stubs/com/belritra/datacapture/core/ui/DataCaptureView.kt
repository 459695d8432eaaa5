// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.ui

import android.content.Context
import android.widget.FrameLayout
import datacapture.DataCaptureContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The view that shows what the context's frame source sees, with the overlays added to it. The
 * stand-in has no preview: it is an empty frame holding the overlays.
 */
class DataCaptureView private constructor(context: Context) : FrameLayout(context) {
    var dataCaptureContext: DataCaptureContext? = null

    private val overlays = CopyOnWriteArrayList<Any>()

    fun addOverlay(overlay: Any) {
        overlays.addIfAbsent(overlay)
        invalidate()
    }

    fun removeOverlay(overlay: Any) {
        overlays.remove(overlay)
        invalidate()
    }

    fun getOverlays(): List<Any> = overlays.toList()

    companion object {
        @JvmStatic
        fun newInstance(context: Context, dataCaptureContext: DataCaptureContext?): DataCaptureView =
            DataCaptureView(context).also { it.dataCaptureContext = dataCaptureContext }
    }
}
