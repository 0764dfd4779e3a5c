/*
 * Checks both mappers to PushNotificationPayload, one from a Bundle and one from a string map.
 * Each needs url, urlHash and sessionId, and accepts an empty sessionId. Each gives null when a
 * key is missing or the source itself is null. The last test checks the payload's JSON form.
 */
package com.lanmezo.pratik

import android.os.Bundle
import com.lanmezo.pratik.extensions.toJson
import com.lanmezo.pratik.mappers.toPushNotificationPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushNotificationPayloadTest {

    private val expected = PushNotificationPayload("https://host/call/1", "hash", "")

    @Test
    fun bundleNeedsAllThreeKeys() {
        val bundle = Bundle().apply {
            putString("url", "https://host/call/1")
            putString("urlHash", "hash")
            // An empty value still counts as present.
            putString("sessionId", "")
        }
        assertEquals(expected, bundle.toPushNotificationPayload())
        bundle.remove("urlHash")
        assertNull(bundle.toPushNotificationPayload())
        assertNull((null as Bundle?).toPushNotificationPayload())
    }

    @Test
    fun mapNeedsAllThreeKeys() {
        val map = mapOf("url" to "https://host/call/1", "urlHash" to "hash", "sessionId" to "")
        assertEquals(expected, map.toPushNotificationPayload())
        // Removing any one key, here sessionId, is enough to get null.
        assertNull((map - "sessionId").toPushNotificationPayload())
        assertNull((null as Map<String, String>?).toPushNotificationPayload())
    }

    @Test
    fun payloadAsJson() {
        // Fields appear in declaration order, and the empty sessionId is kept as an empty string.
        assertEquals("{\"url\":\"https://host/call/1\",\"urlHash\":\"hash\",\"sessionId\":\"\"}", expected.toJson(false, false))
    }
}
