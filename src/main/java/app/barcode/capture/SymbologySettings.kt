/*
 * Public per-symbology settings that build a private NativeSymbologySettingsProxy around the given
 * native object and forward symbol-count changes to it.
 */
package app.barcode.capture

import com.belritra.datacapture.barcode.internal.module.capture.NativeSymbologySettings

class SymbologySettings(impl: NativeSymbologySettings) {

  private val proxy = NativeSymbologySettingsProxy(impl)

  fun setActiveSymbolCounts(activeSymbolCounts: Set<Short>) =
    proxy.setActiveSymbolCounts(activeSymbolCounts)
}
