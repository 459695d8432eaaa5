/*
 * Wraps a native barcode capture settings object. Symbology sets are converted through
 * BarcodeMapper before they are enabled. symbologySettingsFor first reads the native per-symbology
 * settings, then hands them to the ProxyCache together with a builder that wraps them as
 * SymbologySettings.
 */
package app.barcode.capture

import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureSettings
import com.belritra.datacapture.barcode.internal.module.capture.NativeSymbologySettings
import proxy.ProxyCache
import proxy.ProxyCacheProvider
import mapping.BarcodeMapper

class BarcodeCaptureSettingsProxy(
  val _NativeBarcodeCaptureSettings: NativeBarcodeCaptureSettings,
  private val proxyCache: ProxyCache = ProxyCacheProvider.defaultCache()
) {

  fun enableSymbologies(symbologies: Set<Symbology>) {
    _NativeBarcodeCaptureSettings.enableSymbologies(BarcodeMapper.symbologiesToNative(symbologies))
  }

  fun symbologySettingsFor(symbology: Symbology): SymbologySettings {
    // Unlike enableSymbologies, the Symbology goes to the native getter as is, without
    // BarcodeMapper.
    val symbologySettings = _NativeBarcodeCaptureSettings.getSymbologySettings(symbology)
    // The native instance is passed to getOrPut alongside NativeSymbologySettings::class and null,
    // with a lambda that builds the wrapper through BarcodeMapper.
    return proxyCache.getOrPut(
        NativeSymbologySettings::class,
        null,
        symbologySettings)
      { BarcodeMapper.createSymbologySettings(symbologySettings) }
  }
}
