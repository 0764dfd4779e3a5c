/*
 * Tests the permission extensions on AppCompatActivity. registerForPermissions installs a callback
 * that receives the results together with the tag given to requestPermissions. Requesting without
 * registering throws IllegalStateException. The request is answered by calling
 * onRequestPermissionsResult with the code and permissions that Robolectric recorded.
 */
package com.lanmezo.pratik.permission

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionExtensionsTest {

    @Test
    fun requestReportsResultsWithItsTag() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        val received = mutableListOf<Pair<List<PermissionResult>, String?>>()
        // Registered after create and before the activity is started and resumed.
        activity.registerForPermissions { results, tag -> received += results to tag }
        controller.start().resume()

        activity.requestPermissions(listOf(Permission.CAMERA, Permission.FINE_LOCATION), "scan")
        val request = shadowOf(activity).lastRequestedPermission
        // Grant results follow the request order: 0 (PERMISSION_GRANTED) for camera and -1
        // (PERMISSION_DENIED) for fine location.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, -1))

        val (results, tag) = received.single()
        assertEquals("scan", tag)
        // Compared as sets, so the order of results is not asserted.
        assertEquals(setOf(PermissionResult(Permission.CAMERA, true), PermissionResult(Permission.FINE_LOCATION, false)), results.toSet())
        assertFalse(results.areAllPermissionsGranted())
        assertEquals(listOf(Permission.FINE_LOCATION), results.deniedPermissions())
    }

    @Test(expected = IllegalStateException::class)
    fun requestBeforeRegisteringThrows() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.requestPermissions(listOf(Permission.CAMERA))
    }

    @Test
    fun resultsKeepOnlyKnownPermissions() {
        // A permission string with no Permission counterpart is dropped from the results.
        val results = mapOf(Manifest.permission.RECORD_AUDIO to true, "com.example.UNKNOWN" to true).toPermissionResults()
        assertEquals(listOf(PermissionResult(Permission.RECORD_AUDIO, true)), results)
    }
}
