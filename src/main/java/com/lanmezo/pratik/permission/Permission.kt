package com.lanmezo.pratik.permission

import android.Manifest

/**
 * The runtime permissions the app asks for, each with its manifest name.
 */
enum class Permission(private val manifestPermission: String) {
    CAMERA(Manifest.permission.CAMERA),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION);

    fun toManifestPermission() = manifestPermission
}

data class PermissionResult(val permission: Permission, val isGranted: Boolean)

/**
 * Results of a permissions request, keyed by manifest name; names outside [Permission] are dropped.
 */
fun Map<String, Boolean>.toPermissionResults(): List<PermissionResult> = mapNotNull { (name, granted) ->
    Permission.values().firstOrNull { it.toManifestPermission() == name }?.let { PermissionResult(it, granted) }
}
