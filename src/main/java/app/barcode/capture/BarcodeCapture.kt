/*
 * Wraps a native barcode capture object. Construction installs success feedback and registers a
 * native listener built around a WeakListener, which relays session updates and scans to the
 * listeners held here. create() builds the native object from the context and settings, then adds
 * the new capture to that context as a component. Enabled state and mode go through
 * NativeCaptureHolder, while the context is only stored and returned. Listeners are told when they
 * are added or removed, and a duplicate add or an unknown remove triggers no callback.
 */
package app.barcode.capture

import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCapture
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureMode
import com.belritra.datacapture.core.internal.sdk.capture.NativeFeedback
import com.belritra.datacapture.core.source.FocusGestureStrategy
import datacapture.DataCaptureComponent
import datacapture.DataCaptureContext
import feedback.FeedbackConfig
import framesource.CameraSettings
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A capture process that can be used to recognize barcodes.
 */
class BarcodeCapture(impl: NativeBarcodeCapture) : DataCaptureComponent {
    /**
     * Declared before the init block because the impl getter reads it there; mode is taken from
     * the native object once, at construction.
     */
    private val nativeHolder = NativeCaptureHolder(impl)

    /**
     * Null until setDataCaptureContext is called; nothing in this class assigns it otherwise.
     */
    private var dataCaptureContext: DataCaptureContext? = null

    /**
     * Default feedback whose sound the native callbacks in applyFeedback load, play and release.
     */
    private val feedback = FeedbackConfig.default()

    /**
     * Copy-on-write set: duplicates are ignored, and forEach iterates a snapshot, so adding or
     * removing a listener during a callback does not throw.
     */
    private val listeners = CopyOnWriteArraySet<BarcodeCaptureListener>()

    /**
     * SessionHolder reads impl.session lazily, on the first getNewBarcodes call rather than here.
     */
    val session = SessionHolder { impl.session }

    /**
     * Runs after nativeHolder and feedback are initialized, which impl and applyFeedback need.
     */
    init {
        applyFeedback(feedback)
        impl.addListenerAsync(
            BarcodeCaptureNativeListener(
                WeakListener(this),
                this
            )
        )
    }

    internal val impl: NativeBarcodeCapture
        get() = nativeHolder.impl

    /**
     * Passes null as the native context when no context is given; create() wraps this and also
     * adds the capture to the context.
     */
    private constructor(
        dataCaptureContext: DataCaptureContext?,
        settings: BarcodeCaptureSettings
    ) : this(
        NativeBarcodeCapture.create(dataCaptureContext?.impl, settings.nativeSettings)
    )

    /**
     * The native side calls emit on a successful scan and asks for the sound to be loaded or freed
     * through the other two callbacks.
     */
    private fun applyFeedback(feedback: FeedbackConfig) {
        impl.setSuccessFeedback(object : NativeFeedback() {
            override fun emit() {
                feedback.playSuccess()
            }

            override fun onFreeResources() {
                feedback.sound().release()
            }

            override fun onLoadResources() {
                feedback.sound().loadSound()
            }
        })
    }

    override fun setDataCaptureContext(context: DataCaptureContext?) {
        dataCaptureContext = context
    }

    override fun getDataCaptureContext(): DataCaptureContext? {
        return dataCaptureContext
    }

    override fun getMode(): NativeDataCaptureMode {
        return nativeHolder.mode
    }

    /**
     * Adds a listener that informs callers on capture process updates and status changes.
     *
     * @param listener The listener to be added.
     */
    fun addListener(listener: BarcodeCaptureListener) {
        // add returns false for a listener already present, so onCaptureStarted fires once per
        // registration.
        val added = listeners.add(listener)
        if (added) {
            listener.onCaptureStarted(this)
        }
    }

    /**
     * Removes a previously added listener.
     *
     * @param listener The listener to be removed.
     */
    fun removeListener(listener: BarcodeCaptureListener) {
        // onCaptureStopped fires only if the listener was actually registered.
        val removed = listeners.remove(listener)
        if (removed) {
            listener.onCaptureStopped(this)
        }
    }

    /**
     * Set the enabled state of the barcode capture.
     */
    var isEnabled: Boolean = true
        set(value) {
            // Stores the value, then forwards it to the native capture; the getter returns the
            // stored field, not native state.
            field = value
            nativeHolder.setEnabled(value)
        }

    // Forwards session callbacks to the registered listeners without keeping the capture alive.
    private class WeakListener(barcodeCapture: BarcodeCapture) : BarcodeCaptureListener {
        /**
         * Once the capture is collected, get() returns null and callbacks are dropped.
         */
        private val barcodeCapture: WeakReference<BarcodeCapture> = WeakReference(barcodeCapture)

        override fun onSessionUpdated(
            barcodeCapture: BarcodeCapture,
            session: SessionHolder,
            data: FrameData
        ) {
            // Passes on the capture given by the native callback, not the weakly held one.
            this.barcodeCapture.get()?.listeners?.forEach {
                it.onSessionUpdated(barcodeCapture, session, data)
            }
        }

        override fun onBarcodeScanned(
            barcodeCapture: BarcodeCapture,
            session: SessionHolder,
            data: FrameData
        ) {
            this.barcodeCapture.get()?.listeners?.forEach {
                it.onBarcodeScanned(barcodeCapture, session, data)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            dataCaptureContext: DataCaptureContext?,
            settings: BarcodeCaptureSettings
        ): BarcodeCapture {
            return BarcodeCapture(dataCaptureContext, settings).also {
                // With a null context the capture is returned without being added anywhere.
                dataCaptureContext?.addComponent(it)
            }
        }

        /**
         * Returns the default camera settings for [BarcodeCapture].
         */
        @JvmStatic
        fun defaultCameraSettings(): CameraSettings {
            // Manual focus gestures until a capture occurs, per
            // FocusGestureStrategy.MANUAL_UNTIL_CAPTURE.
            return CameraSettings().apply {
                focusGestureStrategy =
                    FocusGestureStrategy.MANUAL_UNTIL_CAPTURE
            }
        }
    }
}
