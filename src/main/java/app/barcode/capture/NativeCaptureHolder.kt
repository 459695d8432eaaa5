/*
 * Holds the native barcode capture, reads its data capture mode once at construction, and passes
 * enabled-state changes straight to the native object.
 */
package app.barcode.capture

import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCapture
import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureMode
import proxy.ProxyCache
import proxy.ProxyCacheProvider

internal class NativeCaptureHolder(
    val impl: NativeBarcodeCapture,
    private val proxyCache: ProxyCache = ProxyCacheProvider.defaultCache()
) {
    val mode: NativeDataCaptureMode = impl.asDataCaptureMode()

    fun setEnabled(bool: Boolean) {
        impl.setEnabled(bool)
    }
}
