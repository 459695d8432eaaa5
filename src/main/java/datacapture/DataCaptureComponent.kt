package datacapture

import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureMode

/**
 * A capture mode that can be added to a [DataCaptureContext].
 */
interface DataCaptureComponent {
    fun setDataCaptureContext(context: DataCaptureContext?)
    fun getDataCaptureContext(): DataCaptureContext?
    fun getMode(): NativeDataCaptureMode
}
