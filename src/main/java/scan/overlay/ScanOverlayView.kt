package scan.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.belritra.datacapture.core.ui.DataCaptureView
import ff.DimensionConverter
import framesource.FrameSource
import java.lang.ref.WeakReference
import overlay.ContextOverlay
import overlay.Overlay
import overlay.StateOverlay
import overlay.ViewOverlay
import annotation.ExceptionLogger
import datacapture.DataCaptureContext

/**
 * Represents a view that contains the overlays.
 */
@SuppressLint("ViewConstructor")
open class ScanOverlayView(context: Context,
                      val layoutParamsProvider: LayoutParamsProvider
) : LinearLayout(context) {

    // region Inner class - LayoutParamsProvider
    /**
     * Represents classes that provides new layout params for any child to be added.
     */
    fun interface LayoutParamsProvider {
        /**
         * The default new layout params.
         */
        fun getLayoutParams(): RelativeLayout.LayoutParams
    }
    // endregion

    // region Class properties
    val overlays: MutableList<Overlay> = mutableListOf()
    private var state: FrameSource? = null
    private var settings: ExceptionLogger? = null
    /**
     * Held weakly so this view does not keep the context or capture view alive. Both references
     * start empty.
     */
    private var listenerRef = WeakReference<DataCaptureContext>(null)
    private var dataCaptureViewRef = WeakReference<DataCaptureView>(null)
    // endregion

    // region Companion object
    companion object {
        /**
         * The default layout params.
         */
        val DEFAULT_LAYOUT_PARAMS = LinearLayout.LayoutParams(
            DimensionConverter.dpToPx(32),
            DimensionConverter.dpToPx(32)
        ).apply { gravity = Gravity.CENTER }
    }
    // endregion

    // region Lifecycle
    init {
        // Overlay children are laid out side by side.
        orientation = HORIZONTAL
    }
    // endregion

    // region Public methods
    /**
     * Attaches a data capture view to the overlay.
     * @param dataCaptureView The DataCaptureView to attach to the overlay.
     */
    fun attachDataCaptureView(dataCaptureView: DataCaptureView) {
        dataCaptureViewRef = WeakReference(dataCaptureView)
        // Only ViewOverlay entries already in the list at call time receive the view.
        overlays.forEach { overlay: Overlay ->
            if (overlay is ViewOverlay) {
                overlay.attachDataCaptureView(dataCaptureView)
            }
        }
    }

    /**
     * Sets the state of the overlay.
     * @param state The state of the view.
     */
    fun setState(state: FrameSource?) {
        this.state = state
        // Every overlay is notified, even for a null state. See notifyOverlay for what each type
        // receives.
        overlays.forEach { overlay: Overlay -> notifyOverlay(overlay, state) }
    }

    /**
     * Sets the settings of the state.
     * @param settings The settings of the state.
     */
    fun setSettings(settings: ExceptionLogger?) {
        this.settings = settings
        // Only ViewOverlay instances get the settings, and null is passed on as is.
        overlays.filterIsInstance<ViewOverlay>().forEach {
            it.setSettings(settings)
        }
    }

    /**
     * Sets the listener of the overlay.
     * @param listener The listener to set in the overlay.
     */
    fun setListener(listener: DataCaptureContext?) {
        listenerRef = WeakReference<DataCaptureContext>(listener)
        // Only ContextOverlay instances receive the listener, passed in as their context.
        overlays.filterIsInstance<ContextOverlay>().forEach {
            it.setContext(listener)
        }
    }
    // endregion

    // region Private methods
    /**
     * Notifies the overlays of the state.
     * @param overlay The overlay that shall receive the state.
     * @param state The state of the overlay.
     */
    private fun notifyOverlay(overlay: Overlay, state: FrameSource?) {
        // The first matching branch wins, so an overlay that is both a ContextOverlay and a
        // ViewOverlay gets setState, not reset. A ViewOverlay ignores the state and is reset
        // instead. Other overlay types get nothing.
        when (overlay) {
            is ContextOverlay -> overlay.setState(state)
            is StateOverlay -> overlay.setState(state)
            is ViewOverlay -> overlay.reset()
        }
    }
    // endregion
}
