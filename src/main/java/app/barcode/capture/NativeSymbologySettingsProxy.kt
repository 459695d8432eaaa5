/*
 * Internal wrapper around one NativeSymbologySettings. Before calling the native setter, it
 * converts a set of Short symbol counts with BarcodeMapper.
 */
package app.barcode.capture

import com.belritra.datacapture.barcode.internal.module.capture.NativeSymbologySettings
import proxy.ProxyCache
import proxy.ProxyCacheProvider
import mapping.BarcodeMapper

internal class NativeSymbologySettingsProxy(
  private val _NativeSymbologySettings: NativeSymbologySettings,
  private val proxyCache: ProxyCache = ProxyCacheProvider.defaultCache()
) {

  fun setActiveSymbolCounts(activeSymbolCounts: Set<Short>) {
    _NativeSymbologySettings.setActiveSymbolCounts(BarcodeMapper.symbolCountsToNative(activeSymbolCounts))
  }
}
