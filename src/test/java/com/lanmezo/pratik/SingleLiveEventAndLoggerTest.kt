/*
 * Checks SingleLiveEvent delivery and Logger's fallback under Robolectric. A hand-made
 * LifecycleOwner set to RESUMED makes each observer active as soon as it is added.
 */
package com.lanmezo.pratik

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lanmezo.pratik.livedata.SingleLiveEvent
import com.lanmezo.pratik.logs.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class SingleLiveEventAndLoggerTest {

    @Test
    fun eachValueIsDeliveredOnce() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val event = SingleLiveEvent<String?>()
        val first = mutableListOf<String?>()
        val second = mutableListOf<String?>()
        event.observe(owner) { first += it }
        event.value = "a"
        // This observer is added after "a" was set. A plain LiveData would replay "a" to it, but
        // the event was already delivered to the first observer.
        event.observe(owner) { second += it }
        // call() sends null, and the test expects only the first observer to receive it.
        event.call()
        assertEquals(listOf("a", null), first)
        assertEquals(emptyList<String?>(), second)
    }

    @Test
    fun loggerFallsBackToAndroidLogWhenTimberThrows() {
        Timber.plant(object : Timber.Tree() {
            // Throws on every log, to push Logger onto its fallback.
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = throw IllegalStateException()
        })
        try {
            Logger.d("hello")
        } finally {
            // Uprooting in finally keeps the throwing tree out of later tests even if Logger.d
            // throws.
            Timber.uprootAll()
        }
        // ShadowLog keeps what went to android.util.Log. The fallback is expected at error level
        // under tag "Logger", with "Unable to log: " before the message.
        assertTrue(ShadowLog.getLogsForTag("Logger").any { it.type == Log.ERROR && it.msg == "Unable to log: hello" })
    }
}
