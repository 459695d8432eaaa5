/*
 * Renders text as a QR code bitmap of the given pixel size into this ImageView; encoding failures
 * are reported and leave the image unchanged.
 */
package app.util

import android.widget.ImageView
import androidmads.library.qrgenearator.QRGEncoder

fun ImageView.showBarcode(myCodeText: String, dimension: Int = 150) {
    val mWriter = QRGEncoder(myCodeText, null, "TEXT_TYPE", dimension)
    try {
        setImageBitmap(mWriter.getBitmap(0))
    } catch (e: Exception) {
        e.reportError()
        e.printStackTrace()
    }

}
