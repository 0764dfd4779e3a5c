package com.lanmezo.pratik.logs

import android.annotation.SuppressLint
import android.util.Log
import timber.log.Timber

/**
 * Proxy for the logger.
 */
@SuppressLint("LogNotTimber")
object Logger {

    /**
     * Resolves to "Logger", used only for the fallback messages below.
     */
    private val Tag: String = Logger::class.java.simpleName

    val tag: String
        get() = Tag

    @JvmOverloads
    fun v(
        message: String,
        throwable: Throwable? = null
    ) {

        // A failing Timber tree must never crash the caller; the failure falls back to Logcat at
        // error level.
        try {
            // The message is passed as a format string, so a literal percent sign in it can make
            // formatting throw and land in the fallback.
            Timber.v(throwable, message, null)
        } catch (e: Exception) {

            // The fallback always logs at error level, whatever level was requested.
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun d(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            Timber.d(throwable, message, null)
        } catch (e: Exception) {

            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun e(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            Timber.e(throwable, message, null)
        } catch (e: Exception) {

            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun i(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            Timber.i(throwable, message, null)
        } catch (e: Exception) {

            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun w(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            Timber.w(throwable, message, null)
        } catch (e: Exception) {

            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun wtf(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            Timber.wtf(throwable, message, null)
        } catch (e: Exception) {

            Log.e(tag, "Unable to log: $message", e)
        }
    }

}
