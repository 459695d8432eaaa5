package overlay

import annotation.ExceptionLogger
import com.belritra.datacapture.core.ui.DataCaptureView

/**
 * An overlay drawn over the data capture view, configured by the overlay settings.
 */
interface ViewOverlay : Overlay {
    fun attachDataCaptureView(dataCaptureView: DataCaptureView)

    fun setSettings(settings: ExceptionLogger?)

    /**
     * Back to the state it had before any frame source state was seen.
     */
    fun reset()
}
