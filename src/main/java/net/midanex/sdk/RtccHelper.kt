package net.midanex.sdk

import com.lanmezo.analytics.AnalyticsRepository
import com.lanmezo.pratik.logs.Logger
import java.util.UUID

/**
 * Uploads the analytics the engine has ready, through [AnalyticsRepository], to the address set
 * by Rtcc.setupAnalytics (nothing is sent without one), then tells [onAnalyticsSentListener].
 */
object RtccHelper {

    var onAnalyticsSentListener: (() -> Unit)? = null

    fun onAnalyticsReady(repository: AnalyticsRepository, url: String?, token: String?, uuid: UUID, state: Int) {
        val chunk = Jni.nDumpAnalyticsChunk()
        if (url != null && chunk != null) {
            val sent = repository.upload(url, token, uuid, state, chunk)
            Logger.i("Analytics (state $state) ${if (sent) "sent" else "not sent"} to $url")
        }
        onAnalyticsSentListener?.invoke()
    }
}
