/*
 * Runs component tests of the advanced annotations module against a local HTTP server that serves
 * a fixed settings document and records each request path. The first test builds the Dagger
 * component with empty collaborator objects. It checks that the graph returns the same instances
 * wherever parts must share them, then fetches and maps the settings through the repository. The
 * second test builds the repository directly with no settings URL and checks that it returns
 * nothing without contacting the server.
 */
package com.lanmezo.advancedannotations

import com.lanmezo.advancedannotations.data.AdvancedAnnotationsRepositoryImpl
import com.lanmezo.advancedannotations.data.API
import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.pointerSetting
import com.lanmezo.libraries.network.NetworkConnector
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AdvancedAnnotationsComponentTest {

    private val requests = mutableListOf<String>()
    private lateinit var server: HttpServer
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; baseUrl is then built from the port actually
        // bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/settings.json") { exchange ->
                requests += exchange.requestURI.path
                // The second entry lacks pcy and period, which exercises the fallback to the
                // pointer setting.
                val body = """{"settings":[
                    {"svgs":["<svg/>"],"pcx":50,"pcy":25,"width":64,"height":32,"period":500},
                    {"svgs":["<svg/>"],"pcx":50,"width":64,"height":32}
                ]}""".toByteArray()
                // The exact body length is declared before the bytes are written, and use closes
                // the stream afterwards.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        baseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun builtApiFetchesAndMapsTheSettings() {
        val context = RuntimeEnvironment.getApplication()
        val messageSender = object : AdvancedAnnotationsAPI.MessageSender {}
        val stateHandler = object : AdvancedAnnotationsAPI.StateHandler {}
        // The trampoline main scheduler runs that work inline on the test thread. The settings URL
        // points at the local server.
        val api = DaggerAdvancedAnnotationsComponent.builder()
            .context(context)
            .initialSenderColor(object : AdvancedAnnotationsAPI.InitialSenderColor {})
            .mainScheduler(Schedulers.trampoline())
            .messageSender(messageSender)
            .networkConnector(NetworkConnector(baseUrl))
            .senderIdGetter(object : AdvancedAnnotationsAPI.SenderIdGetter {})
            .stateHandler(stateHandler)
            .url(AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl(baseUrl + "settings.json"))
            .build()
            .api

        assertSame(messageSender, api.messageSender)
        assertSame(stateHandler, api.stateHandler)
        // The drawer must hold the API's own container, and the parser must emit into the API's
        // own event interpreter.
        assertSame(api.container, api.drawer.container)
        assertSame(api.eventInterpreter, api.parser.eventInterpreterOut)

        // blockingGet waits for the single fetch, so the list of recorded paths is complete when
        // it is checked.
        val settings = api.settingsInteractor.repository.fetchSettings().blockingGet()
        assertEquals(listOf("/settings.json"), requests)
        // complete entries become fractions of the view; an entry without pcy falls back to the pointer
        assertEquals(listOf(Setting(listOf(Setting.SVG("<svg/>")), 0.5f, 0.25f, 64, 32, 500), pointerSetting), settings)
    }

    @Test
    fun noUrlGivesAnEmptyListWithoutRequest() {
        // The API is built against the running server, so any request it made would show up in
        // requests.
        val api = NetworkConnector(baseUrl).create(API::class.java)
        val repository = AdvancedAnnotationsRepositoryImpl(api, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl(null))

        assertTrue(repository.fetchSettings().blockingGet().isEmpty())
        assertTrue(requests.isEmpty())
    }
}
