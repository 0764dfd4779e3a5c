/*
 * Forwards log calls at six levels to Timber, each taking a message and an optional throwable.
 * Each method wraps its Timber call in a try block. If Timber throws an Exception, the message and
 * that exception go straight to android.util.Log at error level, under this object's simple class
 * name.
 */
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
     * Holds the class simple name, exposed read-only through tag and used as the fallback tag.
     */
    private val Tag: String = Logger::class.java.simpleName

    val tag: String
        get() = Tag

    @JvmOverloads
    fun v(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            // The message is passed with no format arguments, so Timber logs it as written.
            Timber.v(throwable, message)
        } catch (e: Exception) {

            // Only Exception is caught, so an Error thrown by Timber still reaches the caller.
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun d(
        message: String,
        throwable: Throwable? = null
    ) {

        try {
            Timber.d(throwable, message)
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
            Timber.e(throwable, message)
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
            Timber.i(throwable, message)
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
            Timber.w(throwable, message)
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
            Timber.wtf(throwable, message)
        } catch (e: Exception) {

            Log.e(tag, "Unable to log: $message", e)
        }
    }

}
