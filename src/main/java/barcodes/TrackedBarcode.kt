package barcodes

import com.belritra.datacapture.barcode.data.Symbology

/**
 * A barcode recognised in a frame: its symbology and the text it holds.
 */
class TrackedBarcode(val symbology: Symbology, val data: String?) {
    override fun toString(): String = "TrackedBarcode{symbology=$symbology, data=$data}"
}
