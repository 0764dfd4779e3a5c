package com.lanmezo.analytics

import com.lanmezo.pratik.logs.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.nio.ByteBuffer
import java.util.UUID
import javax.inject.Inject

/**
 * Uploads the engine's analytics: a POST of the chunk to the given address, with the SDK
 * instance's id and the engine's state, and the token as a bearer when there is one.
 */
class AnalyticsRepository @Inject constructor() {

    private val client = OkHttpClient()

    /** Whether the server took the chunk */
    fun upload(url: String, token: String?, uuid: UUID, state: Int, chunk: ByteBuffer): Boolean {
        val bytes = ByteArray(chunk.remaining()).also { chunk.get(it) }
        val request = Request.Builder()
            .url(url)
            .header("X-Analytics-Id", uuid.toString())
            .header("X-Analytics-State", state.toString())
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .post(bytes.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        return try {
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            Logger.e("Analytics upload to $url failed", e)
            false
        }
    }
}
