/*
 * Stateless conversions between the SDK's native barcode data and the app's types. Native barcodes
 * become TrackedBarcode values, and symbology and count sets are copied into new HashSets.
 */
package mapping

import app.barcode.capture.SymbologySettings
import barcodes.TrackedBarcode
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcode
import com.belritra.datacapture.barcode.internal.module.capture.NativeSymbologySettings

/**
 * Converts between the app's barcode types and the SDK's native ones.
 */
object BarcodeMapper {
    /**
     * Keeps list order; an empty list gives an empty list.
     */
    fun map(barcodes: List<NativeBarcode>): List<TrackedBarcode> =
        barcodes.map { TrackedBarcode(it.symbology, it.data) }

    fun symbologiesToNative(symbologies: Set<Symbology>): HashSet<Symbology> = HashSet(symbologies)

    fun symbolCountsToNative(counts: Set<Short>): HashSet<Short> = HashSet(counts)

    fun createSymbologySettings(settings: NativeSymbologySettings): SymbologySettings = SymbologySettings(settings)
}
