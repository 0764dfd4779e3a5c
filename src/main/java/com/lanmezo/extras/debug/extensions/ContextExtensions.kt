/*
 * Reports the calling app's standby bucket by reading UsageStatsManager and turning the platform's
 * integer bucket code into a readable name.
 */
package com.lanmezo.extras.debug.extensions

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

private const val StandbyBucketActive = "ACTIVE"
private const val StandbyBucketWorkingSet = "WORKING_SET"
private const val StandbyBucketFrequent = "FREQUENT"
private const val StandbyBucketRare = "RARE"

/** Returns the current standby bucket of the calling app. */
@RequiresApi(Build.VERSION_CODES.P)
fun Context.getAppStandbyBucket(): String {
    // The !! throws if the system service lookup returns null.
    val usageStatsManager = getSystemService(UsageStatsManager::class.java)!!
    return usageStatsManager.appStandbyBucket.toAppStandbyBucket()
}

/**
 * The bucket constants and appStandbyBucket exist only from API level 28 (P), hence the same
 * annotation as the public caller.
 */
@RequiresApi(Build.VERSION_CODES.P)
private fun Int.toAppStandbyBucket(): String {
    // Codes not matched here, such as buckets added in later API levels, fall back to their
    // decimal number as a string.
    return when (this) {
        UsageStatsManager.STANDBY_BUCKET_ACTIVE -> StandbyBucketActive
        UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> StandbyBucketWorkingSet
        UsageStatsManager.STANDBY_BUCKET_FREQUENT -> StandbyBucketFrequent
        UsageStatsManager.STANDBY_BUCKET_RARE -> StandbyBucketRare
        else -> "$this"
    }
}
