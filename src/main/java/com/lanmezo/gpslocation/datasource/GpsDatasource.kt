/*
 * A GPS contract: check the permission, start updates with success and failure callbacks, and
 * stop.
 */
package com.lanmezo.gpslocation.datasource

import android.location.Location

interface GpsDatasource {
    fun checkPermission(): Boolean

    fun startGps(callback: (Location) -> Unit, failure: (Exception) -> Unit)

    fun stopGps()
}
