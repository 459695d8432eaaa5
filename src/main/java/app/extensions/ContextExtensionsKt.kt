/*
 * Context helpers that look up raw resources by name, read the display rotation and open asset
 * file descriptors.
 */
package app.extensions

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.view.WindowManager

/**
 * Returns 0 when no raw resource has that name.
 */
fun Context.getResourceByName(resName: String) = resources.getIdentifier(resName, "raw", packageName)

val Context.rotation: Int
    get() {
        // Reads the default display's rotation as a Surface.ROTATION_* constant.
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        return wm.defaultDisplay.rotation
    }

fun Context.openAssetFd(assetName: String): AssetFileDescriptor {
    return assets.openFd(assetName)
}
