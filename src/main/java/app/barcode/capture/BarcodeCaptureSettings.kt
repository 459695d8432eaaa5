package app.barcode.capture

import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureSettings

/**
 * A class used to modify the properties of a [BarcodeCapture].
 */
class BarcodeCaptureSettings(impl: NativeBarcodeCaptureSettings = NativeBarcodeCaptureSettings.create()) {

    val nativeSettings: NativeBarcodeCaptureSettings
        get() = impl._NativeBarcodeCaptureSettings

    /**
     * Enables the provided symbologies for recognition.
     */
    fun setSymbologies(symbologies: Set<Symbology>) {
        impl.enableSymbologies(symbologies)
    }

    /**
     * Returns the settings for the symbology.
     * @param symbology The settings for this symbology are returned.
     * @return The settings for the provided symbology.
     */
    fun getSymbologySettings(symbology: Symbology): SymbologySettings {
        return impl.symbologySettingsFor(symbology)
    }

    /**
     * Assigned after the getter above is declared, but it is initialized during construction,
     * before any member can be called.
     */
    private val impl = BarcodeCaptureSettingsProxy(impl)

    companion object
}
