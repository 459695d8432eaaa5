/*
 * Declares a named, suspending bitmap transformation that takes a pool and target size.
 */
package app.transform

import android.graphics.Bitmap
import bitmap.BitmapPool
import size.Size

interface ImageTransformation {
    fun name(): String

    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap
}
