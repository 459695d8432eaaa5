/*
 * Thin wrappers over the ContextCompat permission check and the ActivityCompat permission request.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * A null context yields false, while a null permission throws through the !!.
     */
    fun hasPermission(context: Context?, permission: String?) =
            context != null && ContextCompat.checkSelfPermission(context, permission!!) == PERMISSION_GRANTED

    /**
     * A null activity throws. The result comes back to the activity's onRequestPermissionsResult
     * with reqCode.
     */
    fun requestPermissions(activity: Activity?, reqCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(activity!!, permissions, reqCode)
    }

    fun hasFineLocationPermission(context: Context?) =
            hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
}
