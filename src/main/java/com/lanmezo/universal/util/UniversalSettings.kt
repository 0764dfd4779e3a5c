/*
 * Declares the SDK's settings, each a Lazy over the private preferences file universal_settings
 * and read again on every get. The flags default to false, and logger verbosity defaults to
 * Log.WARN and applies itself when set or reapplied. The two URLs fall back to values derived from
 * the default environment.
 */
package com.lanmezo.universal.util

import android.content.Context
import android.util.Log
import com.lanmezo.login.EnvironmentLogin
import com.lanmezo.universal.Universal
import com.lanmezo.universal.api.Environment

/**
 * The SDK's persisted settings.
 */
class UniversalSettings internal constructor(context: Context) {
    private val preferences = context.getSharedPreferences("universal_settings", Context.MODE_PRIVATE)

    private fun flag(key: String) = Lazy(preferences, key, { false }, { it.toBoolean() }, null)

    private val apiInterceptor = flag("apiInterceptor")
    private val networkTraffic = flag("networkTraffic")
    private val secureScreen = flag("secureScreen")
    private val onScreenDisplay = flag("onScreenDisplay")
    private val loggerVerbosity = Lazy(preferences, "loggerVerbosity", { Log.WARN }, { it.toInt() }) {
        Universal.applyLoggerVerbosity(it)
    }
    /**
     * The stored text must match an Environment constant's name exactly for valueOf to parse it.
     */
    private val defaultEnvironment = Lazy<Environment?>(preferences, "defaultEnvironment", { null }, { Environment.valueOf(it) }, null)
    /**
     * The default is computed at each get, so changing defaultEnvironment changes the base URL
     * until one is stored; with no environment set, PROD's URL is used.
     */
    private val apiBaseUrl = Lazy(preferences, "apiBaseUrl", { (defaultEnvironment.get() ?: Environment.PROD).baseUrl() }, { it }, null)
    private val apiLoginUrl = Lazy(preferences, "apiLoginUrl", { EnvironmentLogin.with(defaultEnvironment.get()?.name).baseUrl }, { it }, null)

    fun apiInterceptor(): Lazy<Boolean> = apiInterceptor
    fun loggerVerbosity(): Lazy<Int> = loggerVerbosity
    fun networkTraffic(): Lazy<Boolean> = networkTraffic
    fun secureScreen(): Lazy<Boolean> = secureScreen
    fun onScreenDisplay(): Lazy<Boolean> = onScreenDisplay
    fun apiBaseUrl(): Lazy<String> = apiBaseUrl
    fun apiLoginUrl(): Lazy<String> = apiLoginUrl
    fun defaultEnvironment(): Lazy<Environment?> = defaultEnvironment

    /**
     * True only when a login URL was stored, not when the default is in use.
     */
    internal fun hasApiLoginUrl() = apiLoginUrl.isStored
}
