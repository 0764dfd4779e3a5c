/*
 * Creates activity and service PendingIntents from the caller's own flags, adding FLAG_IMMUTABLE
 * on API 23 and up. The JvmName lets Java call these functions as PendingIntents methods.
 */
@file:JvmName("PendingIntents")

package com.lanmezo.pratik.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanmezo.pratik.utils.isAtLeastSdk23

/**
 * Newer Android requires an explicit mutability flag: these add FLAG_IMMUTABLE where it exists.
 */
private fun compatFlags(flags: Int) = if (isAtLeastSdk23()) flags or PendingIntent.FLAG_IMMUTABLE else flags

/**
 * The request code and intent pass to PendingIntent.getActivity unchanged; only the flags go
 * through compatFlags first.
 */
fun getCompatPendingIntentActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
    PendingIntent.getActivity(context, requestCode, intent, compatFlags(flags))

fun getCompatPendingIntentService(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
    PendingIntent.getService(context, requestCode, intent, compatFlags(flags))
