/*
 * Drives GpsGmsDatasourceImpl under Robolectric, using the application's real LocationManager and
 * a dynamic proxy as its FusedLocationProviderClient. The proxy keeps each callback passed to
 * removeLocationUpdates. The first test uses this to push a location into the callback the
 * datasource had registered, and checks that the location reaches the listener given to startGps.
 * Timber is uprooted after each test, so a tree planted in one test does not log in the next.
 */
package com.lanmezo.gpslocation.datasource

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class GpsGmsDatasourceImplTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Callbacks passed to removeLocationUpdates, in call order. After a single stopGps, the test
     * expects exactly one.
     */
    private val removed = mutableListOf<LocationCallback>()
    // records removeLocationUpdates; any other call answers with a completed task
    private val fused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
        if (method.name == "removeLocationUpdates") removed += args[0] as LocationCallback
        Tasks.forResult(null)
    } as FusedLocationProviderClient
    private val datasource = GpsGmsDatasourceImpl(context, context.getSystemService(Context.LOCATION_SERVICE) as LocationManager, fused)

    @After
    fun uprootTimber() = Timber.uprootAll()

    @Test
    fun startChecksSettingsAndStopRemovesTheUpdates() {
        val logged = mutableListOf<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message
            }
        })
        val locations = mutableListOf<Location>()
        val failures = mutableListOf<Exception>()

        // The listeners collect into the two lists. The loop below polls at most 50 times with a
        // 100 ms sleep each (about five seconds). Each round idles the main looper, and polling
        // stops once Timber has received a message.
        datasource.startGps({ locations += it }, { failures += it })
        // the check answers from a Play services thread, then the listeners run on the main looper
        repeat(50) { if (logged.isEmpty()) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        // Robolectric has no location settings API: a failure that is not resolvable is only logged
        assertTrue(logged.single().startsWith("Location settings are not satisfied"))
        // The unresolvable settings failure is expected not to reach the failure listener.
        assertTrue(failures.isEmpty())

        // Feeding a result to the removed callback shows that it is the same callback that
        // forwards locations to the startGps listener.
        datasource.stopGps()
        val location = Location("gps")
        removed.single().onLocationResult(LocationResult.create(listOf(location)))
        assertEquals(listOf(location), locations)
    }

    @Test
    fun permissionCheckFollowsLocationPermission() {
        // Robolectric grants no permission by default. Granting coarse location alone is enough to
        // turn the check true.
        assertFalse(datasource.checkPermission())
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(datasource.checkPermission())
    }
}
