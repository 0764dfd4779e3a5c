package com.lanmezo.universal

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * The app's Firebase Cloud Messaging identity: sender id and the last token received.
 */
class UniversalFcm internal constructor(private val context: Context) {
    private val preferences = context.getSharedPreferences("universal_fcm", Context.MODE_PRIVATE)

    fun senderId(): String? = FirebaseApp.getApps(context).firstOrNull()?.options?.gcmSenderId

    fun token(): String? = preferences.getString(TOKEN, null)

    fun onNewToken(token: String) = preferences.edit().putString(TOKEN, token).apply()

    private companion object {
        const val TOKEN = "token"
    }
}
