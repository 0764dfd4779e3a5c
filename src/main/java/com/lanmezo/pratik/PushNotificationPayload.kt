package com.lanmezo.pratik

/**
 * The three values a visual assistance push notification carries.
 */
data class PushNotificationPayload(
    val url: String,
    val urlHash: String,
    val sessionId: String
)
