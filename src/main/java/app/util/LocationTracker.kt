/*
 * Gets a high-accuracy fix through the fused location provider and reports each stage to one
 * listener. startLocationUpdates checks the fine-location permission, then asks the settings
 * client whether the current settings satisfy the request. handleSettingsTask either passes a
 * resolvable error to the listener or requests updates through locationCallback. The first result
 * that arrives while a listener is set stops updates and goes to onLocationChanged.
 * setLocationCallbacks should come before starting, because every notification goes through the
 * listener field and is dropped while it is null.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import app.log.capture
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task
import timber.log.Timber

class LocationTracker(private val context: Context) {
    /**
     * Starting and removing updates both use this client with the same locationCallback, and
     * removeLocationUpdates matches requests by that callback object.
     */
    private var client: FusedLocationProviderClient? =
        LocationServices.getFusedLocationProviderClient(context)
    /**
     * Built on the first start and reused afterwards. The !! in handleSettingsTask depends on it
     * being set before the settings check finishes.
     */
    private var locationRequest: LocationRequest? = null

    /**
     * When this is null, results and errors are dropped and onLocationResult also skips stopping
     * updates.
     */
    private var locationListener: LocationListener? = null

    /**
     * onSettingsSatisfied comes just before updates are requested. onResolutionRequired carries an
     * exception the caller can resolve with a settings dialog. onError gets a message that is null
     * when the underlying exception has none.
     */
    interface LocationListener {

        fun onSettingsSatisfied()

        fun onLocationChanged(location: Location)

        fun onResolutionRequired(rae: ResolvableApiException)

        fun onError(exp: String?)

    }

    fun setLocationCallbacks(locationCallbacks: LocationListener) {
        locationListener = locationCallbacks
    }

    /**
     * Unlike startLocationUpdates, this returns silently without calling onError when the
     * permission is missing.
     */
    @SuppressLint("MissingPermission")
    fun startIfPermitted() {
        if (hasLocationPermission()) {
            startLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        if (!hasLocationPermission()) {
            locationListener?.onError("Permission Not given For Location")
            return
        }

        // Intervals are in milliseconds: updates are requested about every 2 s and accepted as
        // often as every 1 s.
        if (locationRequest == null) {
            locationRequest = LocationRequest().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 2000
                fastestInterval = 1000
            }
        }
        val settingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest!!).build()
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(settingsRequest)
            .addOnCompleteListener(this::handleSettingsTask)
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone counts as not
     * permitted.
     */
    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * The ApiException status code chooses the failure path. A status code other than the two
     * handled here ends without any callback.
     */
    private fun handleSettingsTask(task: Task<LocationSettingsResponse>) {
        if (!task.isSuccessful || task.result == null) {
            try {
                task.exception?.printStackTrace()
                // If the failure is not an ApiException, this cast throws and the outer catch
                // turns it into onError with that exception's message.
                val settingsResponse = task.exception as ApiException?
                when (settingsResponse?.statusCode) {
                    /**
                     * Location settings are not satisfied, but this can be fixed
                     * by showing the user a dialog.
                     */
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        Timber.tag("Locator").i("Location settings are not satisfied. Attempting to upgrade location settings ")
                        try {
                            // If this cast fails, the error is only logged and captured, and the
                            // listener gets no callback.
                            val rae = task.exception as ResolvableApiException?
                            rae?.let {
                                locationListener?.onResolutionRequired(it)
                            }
                        } catch (exp: Exception) {
                            Timber.e(exp)
                            capture(exp)
                        }
                    }
                    /**
                     * Location settings are not satisfied. However, we have no way
                     * to fix the settings so we won't show the dialog.
                     */
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Timber.tag("Locator").i("Location settings are inadequate, and cannot be fixed here. Fix in Settings.")
                        locationListener?.onError("Location settings are inadequate, and cannot be fixed here. Fix in Settings.")
                    }
                }
            } catch (exp: Exception) {
                Timber.e(exp)
                capture(exp)
                locationListener?.onError(exp.message)
            }
        } else {
            //initialize
            locationListener?.onSettingsSatisfied()
            // The !! holds because this branch runs only after startLocationUpdates has built
            // locationRequest. Updates are delivered on the calling thread's looper.
            client?.requestLocationUpdates(locationRequest!!, locationCallback, Looper.myLooper())?.addOnCompleteListener(this::checkLocationTask)
                    ?.addOnFailureListener(this::onLocationTaskFailed)
                    ?.addOnCanceledListener(this::onLocationTaskCancelled)
        }
    }

    private fun checkLocationTask(task: Task<Void>) {
        // A failed or cancelled task also triggers the failure or cancel listener, which reports
        // it to onError, so it is only logged here.
        if (!task.isSuccessful) Timber.tag("Locator").i("Location Task Failed")
    }

    private fun onLocationTaskFailed(it: Exception) {
        locationListener?.onError(it.message)
    }

    private fun onLocationTaskCancelled() {
        locationListener?.onError("Location Task Cancelled")
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            super.onLocationAvailability(locationAvailability)
            // Unavailability goes to onError but updates keep running, so this error can still be
            // followed by a location.
            if (!locationAvailability.isLocationAvailable) locationListener?.onError("Location not Available, check your settings")
            Timber.tag("Locator").i("LocationAvailability: " + locationAvailability.isLocationAvailable)
        }

        override fun onLocationResult(locationResult: LocationResult) {
            locationListener?.let {
                // Updates stop before the listener is notified, so a listener that calls
                // startLocationUpdates from onLocationChanged is not undone by this stop.
                stopLocationUpdates()
                it.onLocationChanged(locationResult.lastLocation!!)
                Timber.tag("Locator").i("LocationUpdate: " + locationResult.lastLocation)
            }
        }
    }

    /**
     * Removes the shared locationCallback; the callback also calls this itself after the first
     * result.
     */
    fun stopLocationUpdates() {
        client?.removeLocationUpdates(locationCallback)
    }
}
