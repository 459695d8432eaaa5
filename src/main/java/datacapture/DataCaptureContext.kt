/*
 * Keeps a native capture context in step with the app-side list of capture components and with the
 * current frame source. Adding or removing a component updates the list, the component's
 * back-reference and the native mode together. Setting a frame source stores it and passes its
 * native source on.
 */
package datacapture

import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureContext
import framesource.FrameSource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins a frame source and the capture modes that work on its frames, under one licence key.
 */
class DataCaptureContext private constructor(val impl: NativeDataCaptureContext) {

    private val components = CopyOnWriteArrayList<DataCaptureComponent>()

    var frameSource: FrameSource? = null
        private set

    fun addComponent(component: DataCaptureComponent) {
        // addIfAbsent makes a repeated add a no-op, so each mode is registered natively only once.
        if (components.addIfAbsent(component)) {
            component.setDataCaptureContext(this)
            impl.addMode(component.getMode())
        }
    }

    fun removeComponent(component: DataCaptureComponent) {
        if (components.remove(component)) {
            impl.removeMode(component.getMode())
            component.setDataCaptureContext(null)
        }
    }

    fun setFrameSource(source: FrameSource?) {
        frameSource = source
        impl.setFrameSource(source?.frameSource)
    }

    companion object {
        @JvmStatic
        fun create(licenseKey: String): DataCaptureContext =
            DataCaptureContext(NativeDataCaptureContext.create(licenseKey))
    }
}
