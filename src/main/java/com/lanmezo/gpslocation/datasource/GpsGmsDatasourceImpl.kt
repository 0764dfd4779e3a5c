/*
 * Streams high-accuracy fused location fixes to a caller once the device's location settings are
 * confirmed to meet the request. startGps stores the callback in one shared inner
 * LocationCallback, checks settings, and only on success registers that object for updates on the
 * main looper; stopGps unregisters the same object. Because the callback field is shared, a later
 * startGps call replaces the earlier consumer. Settings failures are always logged, and only
 * resolvable ones reach the failure lambda.
 */
package com.lanmezo.gpslocation.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

class GpsGmsDatasourceImpl(
    override val context: Context,
    override val locationManager: LocationManager,
    private val fusedLocationManager: FusedLocationProviderClient
) : GpsDatasourceImpl(context, locationManager), GpsDatasource {

    override fun checkPermission(): Boolean {
        return super.checkPermissions()
    }

    /**
     * One instance is kept so that removeLocationUpdates in stopGps matches the registration made
     * in startGps.
     */
    private val locationCallback: MyLocationCallback = MyLocationCallback()

    inner class MyLocationCallback: LocationCallback() {

        var callback: ((location: Location)  -> Unit)? = null
        override fun onLocationResult(locationResult: LocationResult) {
            // Results arriving before a callback is set, or with no lastLocation, are silently
            // dropped.
            callback?.let { function ->
                locationResult.lastLocation?.let { location ->
                    function(location)
                }
            }
        }
    }

    /**
     * The lint check is suppressed, so the caller must already hold location permission; otherwise
     * the update request throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    override fun startGps(callback: (Location) -> Unit, failure: (Exception) -> Unit) {
        locationCallback.run {
            this.callback = callback
        }
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener {
                fusedLocationManager.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            }.addOnFailureListener { exception ->
                try {
                    // A failing Timber call falls back to android Log, so logging cannot stop the
                    // failure handling below.
                    Timber.e(exception, "Location settings are not satisfied")
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: Location settings are not satisfied", e)
                }
                // Non-resolvable failures end here: they are logged, but failure is not called.
                if (exception is ResolvableApiException){
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    failure(exception)
                }
            }
    }

    override fun stopGps() {
        fusedLocationManager.removeLocationUpdates(locationCallback)
    }

    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        interval = 1000
        fastestInterval = 10000
        priority = Priority.PRIORITY_HIGH_ACCURACY
    }
    private val locationSettingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .setAlwaysShow(true).build()
}
