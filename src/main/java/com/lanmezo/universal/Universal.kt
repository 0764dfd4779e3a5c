package com.lanmezo.universal

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import com.lanmezo.core.initLanmeZoComponent
import com.lanmezo.httpclient.di.HttpClientModule
import com.lanmezo.login.LoginDebugMode
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.universal.agent.AgentManager
import com.lanmezo.universal.scenario.UniversalScenario
import com.lanmezo.universal.util.UniversalSettings
import net.midanex.sdk.Rtcc
import net.midanex.sdk.util.OldLogger
import timber.log.Timber

/**
 * Entry point of the Universal SDK: settings, scenario, agent, FCM and the event bus.
 */
object Universal {
    private lateinit var application: Application
    private lateinit var settings: UniversalSettings
    private lateinit var agent: AgentManager
    private lateinit var fcm: UniversalFcm
    private val scenario = UniversalScenario()

    /** Logs through Android's log from the level [UniversalSettings.loggerVerbosity] sets. */
    private val tree = object : Timber.DebugTree() {
        @Volatile var level = Log.WARN
        override fun isLoggable(tag: String?, priority: Int) = priority >= level
    }

    /**
     * Binds Universal, the RTC SDK and the core component to the application; later calls with
     * the same application do nothing.
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        val app = context.applicationContext as Application
        if (::application.isInitialized && application === app) return
        application = app
        settings = UniversalSettings(app)
        agent = AgentManager(app)
        fcm = UniversalFcm(app)
        Rtcc.init(app)
        initLanmeZoComponent(app)
        if (tree !in Timber.forest()) Timber.plant(tree)
        // the stored settings take effect again
        settings.loggerVerbosity().reapply()
        HttpClientModule.initDeveloperBaseUrl(settings.apiBaseUrl().get())
        if (settings.hasApiLoginUrl()) LoginDebugMode.debugUrl = settings.apiLoginUrl().get()
    }

    /** Sets the level of the app's and the RTC SDK's loggers. */
    internal fun applyLoggerVerbosity(level: Int) {
        tree.level = level
        OldLogger.Internal.values().forEach { OldLogger.get(it).setLevel(level) }
    }

    /** Starts a Universal scenario for a call link. */
    @JvmStatic
    fun start(uri: Uri, payload: String?) = scenario.start(uri, payload)

    @JvmStatic
    fun settings(): UniversalSettings = settings

    @JvmStatic
    fun scenario(): UniversalScenario = scenario

    @JvmStatic
    fun agent(): AgentManager = agent

    @JvmStatic
    fun fcm(): UniversalFcm = fcm

    @JvmStatic
    fun context(): Context = application

    @JvmStatic
    fun logger(): Logger = Logger

    /** Subscribes the object's @Event methods to the SDK's bus. */
    @JvmStatic
    fun register(subscriber: Any) = Rtcc.instance().bus().register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = Rtcc.instance().bus().unregister(subscriber)

    @JvmStatic
    fun post(event: Any) = Rtcc.instance().bus().post(event)
}
