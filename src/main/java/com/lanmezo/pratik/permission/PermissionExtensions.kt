/*
 * Lets an activity or fragment register one multiple-permission launcher and later run it with a
 * tag. registerForPermissions keeps the launcher for each host in a weak map. requestPermissions
 * records the tag, then launches with the permissions mapped to manifest strings. The result
 * callback receives the mapped results and the tag last recorded for that host.
 */
package com.lanmezo.pratik.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import java.util.WeakHashMap

/**
 * Weak keys drop an entry once its host is no longer referenced elsewhere.
 */
private val permissionsRequesters: WeakHashMap<Any, ActivityResultLauncher<Array<String>>> = WeakHashMap()
private val permissionsTag: WeakHashMap<Any, String?> = WeakHashMap()


/**
 * Tells whether all permissions provided in the list have been granted
 *
 * @receiver permissions result
 */
fun List<PermissionResult>.areAllPermissionsGranted(): Boolean = deniedPermissions().isEmpty()

/**
 * Returns all denied permissions
 *
 * @receiver permissions result
 */
fun List<PermissionResult>.deniedPermissions(): List<Permission> = filter { !it.isGranted }.map { it.permission }

@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
fun AppCompatActivity.registerForPermissions(callback: (List<PermissionResult>, String?) -> Unit) {

    permissionsRequesters[this] = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        callback(it.toPermissionResults(), permissionsTag[this])
    }
}

fun AppCompatActivity.requestPermissions(permissions: List<Permission>, tag: String? = null) {
    // The tag is recorded before launching so the callback can read it, and a newer request
    // overwrites it.
    permissionsTag[this] = tag
    request(permissions, permissionsRequesters[this])
}

@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
fun Fragment.registerForPermissions(callback: (List<PermissionResult>, String?) -> Unit) {
    permissionsRequesters[this] = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        callback(it.toPermissionResults(), permissionsTag[this])
    }
}

fun Fragment.requestPermissions(permissions: List<Permission>, tag: String? = null) {
    permissionsTag[this] = tag
    request(permissions, permissionsRequesters[this])
}

private fun request(
    permissions: List<Permission>,
    permissionsRequester: ActivityResultLauncher<Array<String>>?
) {
    // A null launcher means registerForPermissions was never called for this host, so the elvis
    // branch throws.
    permissionsRequester?.launch(
        permissions
            .map { it.toManifestPermission() }
            .toTypedArray()
    ) ?: throw IllegalStateException("registerForPermissions must first be called, to be able to request permissions")
}
