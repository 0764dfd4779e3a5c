package com.lanmezo.gpslocation.datasource

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

/**
 * Base of the GPS datasources: the location permission check.
 */
abstract class GpsDatasourceImpl(
    open val context: Context,
    open val locationManager: LocationManager
) {

    /**
     * True when fine or coarse location is granted.
     */
    open fun checkPermissions(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
