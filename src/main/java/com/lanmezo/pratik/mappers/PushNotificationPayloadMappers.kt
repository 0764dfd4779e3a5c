package com.lanmezo.pratik.mappers

import android.os.Bundle
import com.lanmezo.pratik.PushNotificationPayload

/**
 * Maps a [Bundle] to a [PushNotificationPayload]
 *
 * @receiver [Bundle] to map
 *
 * @return nullable [PushNotificationPayload] depending whether the
 * reference is null or url, urlHash or sessionId are null
 */
fun Bundle?.toPushNotificationPayload(): PushNotificationPayload? {
    // A null bundle and a bundle missing any of the three keys both give null, so callers cannot
    // tell the cases apart.
    return when {
        this == null -> null
        else -> {
            val url = getString("url")
            val urlHash = getString("urlHash")
            val sessionId = getString("sessionId")

            // All three values are required; an empty string still counts as present.
            if (url == null || urlHash == null || sessionId == null) null
            else PushNotificationPayload(
                url,
                urlHash,
                sessionId
            )
        }
    }
}

/**
 * Maps a [Map] to a [PushNotificationPayload]
 *
 * @receiver [Map] to map
 *
 * @return nullable [PushNotificationPayload] depending whether the
 * reference is null or url, urlHash or sessionId are null
 */
fun Map<String, String>?.toPushNotificationPayload(): PushNotificationPayload? {
    return when {
        this == null -> null
        else -> {
            // Same keys and rule as the Bundle version, so both sources map identically.
            val url = this["url"]
            val urlHash = this["urlHash"]
            val sessionId = this["sessionId"]

            if (url == null || urlHash == null || sessionId == null) null
            else PushNotificationPayload(
                url,
                urlHash,
                sessionId
            )
        }
    }
}
