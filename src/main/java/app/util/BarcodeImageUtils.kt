package app.util

import android.widget.ImageView
import d.b_2

/**
 * dimension defaults to 150 and is passed on to the writer.
 */
fun ImageView.showBarcode(myCodeText: String, dimension: Int = 150) {
    val mWriter = b_2(myCodeText, null, "TEXT_TYPE", dimension)
    try {
        setImageBitmap(mWriter.d(0))
    } catch (e: Exception) {
        e.reportError()
        e.printStackTrace()
    }

}
