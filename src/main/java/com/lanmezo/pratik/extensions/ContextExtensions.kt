package com.lanmezo.pratik.extensions

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** The version code of this app. */
fun Context.appVersionCode(): Long = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
