/*
 * Reports whether the app runs as an instant app; an installed app is any that is not.
 */
package com.lanmezo.pratik

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells an instant app from an installed one.
 */
object InstantAppWrapper {

    @JvmStatic
    fun isInstantApp(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        // Below API 26 the answer is always false.
        return android.os.Build.VERSION.SDK_INT >= 26 && packageManager.isInstantApp
    }

    @JvmStatic
    fun isInstalledApp(context: Context): Boolean = !isInstantApp(context)
}
