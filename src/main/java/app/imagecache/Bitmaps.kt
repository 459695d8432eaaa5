package app.imagecache

import android.graphics.Bitmap
import android.os.Build

object Bitmaps {
    /**
     * Bytes one pixel takes in [config]; a null config counts as ARGB_8888.
     */
    fun bytesPerPixel(config: Bitmap.Config?): Int = when {
        config == Bitmap.Config.ALPHA_8 -> 1
        config == Bitmap.Config.RGB_565 -> 2
        @Suppress("DEPRECATION") (config == Bitmap.Config.ARGB_4444) -> 2
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.RGBA_F16 -> 8
        else -> 4
    }
}
