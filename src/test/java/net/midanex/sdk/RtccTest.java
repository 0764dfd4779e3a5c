/*
 * Runs Rtcc against the ShadowJni engine under Robolectric and checks connecting and registering,
 * refusing a second connect, the error each kind of teardown reports, the analytics upload at
 * teardown, and typed delivery on the event bus. Each test builds a new Sdk, which clears the
 * static Rtcc instance and the shadow's state, registers itself for every event, and records what
 * is posted. The engine answers on its own thread, so the tests poll with Sdk.waitFor, which idles
 * the main looper between checks so that queued events get delivered.
 */
package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.presence.RegistrationEvent;

@RunWith(RobolectricTestRunner.class)
public class RtccTest {

    @Test
    public void connectsRegistersAndDisconnects() throws Exception {
        // Sdk.connect provides the JWT "jwt" before connecting, so the shadow's nRegisterJWT
        // answers through connected() and the user gets registered.
        Sdk sdk = new Sdk().connect();
        assertEquals(User.Status.REGISTERED, sdk.last(RegistrationEvent.class).status());
        // ShadowJni.note turns the deepToString brackets into parentheses, so the argument list
        // ["jwt"] becomes "[jwt]" and is recorded as "nRegisterJWT(jwt)".
        assertTrue(ShadowJni.calls.contains("nRegisterJWT(jwt)"));
        assertEquals(Arrays.asList(Rtcc.Status.CONNECTING, Rtcc.Status.CONNECTED), sdk.events(Rtcc.Status.class));

        sdk.rtcc.disconnect();
        Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.IDLE);
        // last waits until at least one Error has been recorded, then returns the newest one.
        assertEquals(Rtcc.Error.DISCONNECTED, sdk.last(Rtcc.Error.class));
        assertNull(sdk.rtcc.user());
        // Status events reach the subscriber through the main looper, so the recorded list can lag
        // behind status() and has to be waited on.
        Sdk.waitFor(() -> sdk.events(Rtcc.Status.class).equals(Arrays.asList(Rtcc.Status.CONNECTING, Rtcc.Status.CONNECTED, Rtcc.Status.DISCONNECTING, Rtcc.Status.IDLE)));
    }

    @Test
    public void connectsForTestsAndRefusesASecondConnect() throws Exception {
        Sdk sdk = new Sdk();
        // No JWT is provided here, so registration goes through nRegisterForTests instead of
        // nRegisterJWT.
        User user = sdk.rtcc.connectForTests(User.builder());
        Sdk.waitFor(() -> user.status() == User.Status.REGISTERED);
        assertTrue(ShadowJni.calls.contains("nRegisterForTests()"));
        try {
            sdk.rtcc.connect(User.builder(), "token");
            // This runs only if connect did not throw; the catch below handles only
            // IllegalStateException, so this AssertionError fails the test.
            throw new AssertionError("connected twice");
        } catch (IllegalStateException expected) {
            // A refused connect must leave the existing connection as it was.
            assertEquals(Rtcc.Status.CONNECTED, sdk.rtcc.status());
        }
    }

    @Test
    public void teardownReportsTheReason() throws Exception {
        // without a JWT the engine is never authenticated: losing it while connecting is fatal
        Sdk sdk = new Sdk();
        sdk.rtcc.connect(User.builder(), "token");
        Sdk.waitFor(() -> sdk.rtcc.user().rtcc() != null);
        // Injects, on the test thread, the same event pair the shadow's nDisconnect sends for a
        // closed connection.
        sdk.rtcc.jni_eventCB(4352, 4368, null);
        Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.IDLE);
        assertEquals(Rtcc.Error.NETWORK_ERROR, sdk.last(Rtcc.Error.class));

        // losing it when connected only moves to NETWORK_LOST
        sdk.connect().rtcc.brutalDisconnect();
        Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.NETWORK_LOST);
        sdk.rtcc.disconnect();
        Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.IDLE);

        // refused credentials, on a fresh SDK: the engine's "connection lost" answer to that
        // disconnect runs a second teardown, which must not meet a new connection of this one
        Sdk fresh = new Sdk().connect();
        fresh.rtcc.jni_eventCB(4608, 0, null);
        Sdk.waitFor(() -> fresh.rtcc.status() == Rtcc.Status.IDLE);
        // Comparing the whole list, not just the last item, checks that the second teardown posts
        // no further error.
        assertEquals(Arrays.asList(Rtcc.Error.BAD_CREDENTIALS), fresh.events(Rtcc.Error.class));
    }

    @Test
    public void uploadsAnalyticsThenTearsDown() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port on loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/analytics", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // Header and body are joined by a space, so the expected value is "Bearer secret"
            // followed by the body that nDumpAnalyticsChunk builds, "startup log: ...".
            received.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
            // A length of -1 sends 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            Sdk sdk = new Sdk().connect();
            sdk.rtcc.setupAnalytics(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/analytics"), "secret");
            sdk.rtcc.jni_eventCB(4352, 4515, null);
            Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.IDLE);
            assertEquals(Rtcc.Error.NETWORK_ERROR, sdk.last(Rtcc.Error.class));
            assertEquals(1, received.size());
            assertTrue(received.get(0), received.get(0).startsWith("Bearer secret startup log"));
        } finally {
            server.stop(0);
        }
    }

    public static class Subscriber {
        final List<Object> got = new ArrayList<>();

        @Event
        public void onStatus(Rtcc.Status status) {
            got.add(status);
        }

        @Event
        public void onError(Rtcc.Error error) {
            got.add(error);
        }
    }

    @Test
    public void busDeliversByTypeOnTheMainLooper() throws Exception {
        Sdk sdk = new Sdk();
        Subscriber subscriber = new Subscriber();
        sdk.rtcc.bus().register(subscriber);
        Thread other = new Thread(() -> sdk.rtcc.bus().post(Rtcc.Status.CONNECTED));
        other.start();
        other.join();
        // A post from another thread is queued to the main looper, and the looper has not run yet.
        assertTrue(subscriber.got.isEmpty());
        Sdk.waitFor(() -> !subscriber.got.isEmpty());
        // Posted from the looper's own thread, these arrive without an idle, as the assertion
        // below relies on; the String matches no method and is dropped.
        sdk.rtcc.bus().post("not subscribed");
        sdk.rtcc.bus().post(Rtcc.Error.NETWORK_LOST);
        sdk.rtcc.bus().unregister(subscriber);
        sdk.rtcc.bus().post(Rtcc.Error.DISCONNECTED);
        assertEquals(Arrays.asList(Rtcc.Status.CONNECTED, Rtcc.Error.NETWORK_LOST), subscriber.got);

        // a sticky event is given to later subscribers until it is removed
        sdk.rtcc.bus().postSticky(Rtcc.Error.BAD_CREDENTIALS);
        Subscriber later = new Subscriber(), last = new Subscriber();
        sdk.rtcc.bus().register(later);
        sdk.rtcc.bus().removeSticky(Rtcc.Error.BAD_CREDENTIALS);
        // Once the sticky event is removed, a new subscriber gets nothing, while the subscriber
        // registered before the removal already received it.
        sdk.rtcc.bus().register(last);
        assertEquals(Arrays.asList(Rtcc.Error.BAD_CREDENTIALS), later.got);
        assertTrue(last.got.isEmpty());
    }
}
