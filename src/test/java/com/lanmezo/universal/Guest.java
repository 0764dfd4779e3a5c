/*
 * Test fixture that resets the SDK engine and the stored session, then initialises Universal. It
 * starts a UniversalApiStub that serves the given session JSON for LINK along with any queue
 * answers, and points both the Universal settings and the HTTP client at the stub. It registers
 * itself on the Universal bus so that onEvent keeps every event in arrival order, in a list that
 * bus threads can append to while a test reads it. close interrupts the scenario, drains the main
 * looper and then closes the stub, so tests open it in try-with-resources.
 */
package com.lanmezo.universal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.universal.api.UniversalApiStub;
import com.lanmezo.universal.model.Session;

import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.midanex.sdk.Sdk;
import net.midanex.sdk.event.Event;

/** A guest of the tests: a fresh Universal and SDK, the Universal API serving one session, every bus event. */
public class Guest implements Closeable {
    public static final String LINK = "https://127.0.0.1/call/abc";
    public static final String RTCC_QUEUE = "{\"accountId\":1,\"queueId\":2}", HTTP_QUEUE = "{\"http\":true}";
    public final List<Object> events = new CopyOnWriteArrayList<>();
    public final UniversalApiStub api;

    public Guest(String session, String... acd) throws Exception {
        Sdk.resetEngine();
        Session.set(null);
        Universal.init(RuntimeEnvironment.getApplication());
        // The queue answers are handed to the stub in the order given; the HTTP queue test expects
        // them to be served in that order.
        api = new UniversalApiStub("t", null).session(LINK, session).acd(acd);
        Universal.settings().apiBaseUrl().set(api.baseUrl());
        HttpClientModule.Companion.initDeveloperBaseUrl(api.baseUrl());
        Universal.register(this);
    }

    /** A session: consent status (null: none), whether it is ignored, display-name mode, queue (null: none) */
    public static String session(String consent, boolean ignoreConsent, String displayNameMode, String acd) {
        // Built by plain concatenation without escaping, and acd is inserted as raw JSON. For
        // example, session("pending", false, "NONE", null) has no acd key and has a guest consent
        // object with status pending. A null consent leaves out the whole guest object.
        return "{\"token\":\"jwt\",\"config\":{\"displayName\":\"Guest\",\"displayNameMode\":\"" + displayNameMode + "\","
                + "\"ignoreConsent\":" + ignoreConsent + ",\"callNotStartedUrl\":\"https://127.0.0.1/missed?u=1\","
                + "\"languages\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"fr\",\"name\":\"French\"}]},"
                + "\"usecase\":{\"id\":\"u1\",\"acdRequestTimeout\":30,\"meetingPoint\":\"mp1\"" + (acd != null ? ",\"acd\":" + acd : "")
                + (consent == null ? "" : ",\"guest\":{\"consent\":{\"status\":\"" + consent + "\",\"title\":\"Video call\","
                + "\"message\":\"The agent will <b>see</b> your camera.\",\"positiveButton\":\"Accept\",\"negativeButton\":\"Refuse\","
                + "\"termsLabel\":\"Terms\",\"termsUrl\":\"https://127.0.0.1/terms\"}}") + "}}";
    }

    @Event
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Filters by runtime type and keeps arrival order.
     */
    public <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) if (type.isInstance(event)) found.add(type.cast(event));
        return found;
    }

    @Override
    public void close() throws IOException {
        // The scenario is interrupted and its main-thread work drained before the stub stops
        // answering.
        Universal.scenario().interrupt();
        shadowOf(Looper.getMainLooper()).idle();
        api.close();
    }
}
