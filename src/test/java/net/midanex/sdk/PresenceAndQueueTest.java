/*
 * Tests presence, roster and queue features through the events they post. It covers presence
 * requests and engine presence callbacks, and roster additions. A queue request moves from waiting
 * to ready to cancelled and is cleared once the connection goes idle.
 */
package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.presence.PresenceRequestEvent;
import net.midanex.sdk.event.presence.PresenceUpdateEvent;
import net.midanex.sdk.event.presence.RosterEvent;

@RunWith(RobolectricTestRunner.class)
public class PresenceAndQueueTest {

    @Test
    public void presenceAndRosterBecomeEvents() throws Exception {
        Sdk sdk = new Sdk();
        assertFalse(sdk.rtcc.presence().get("bob"));   // not connected
        sdk.connect();

        assertTrue(sdk.rtcc.presence().get("bob", "carl"));
        PresenceRequestEvent request = sdk.last(PresenceRequestEvent.class);
        // Each requested uid starts at value 0, and a plain get is not marked as a roster request.
        assertEquals(Map.of("bob", 0, "carl", 0), request.values());
        assertFalse(request.isRoster());

        // an entry of a roster answer, then one outside any request
        sdk.rtcc.jni_presenceCB(0, 3, 1, "dave", true);
        // The roster entry is reported as a new PresenceRequestEvent flagged as roster.
        assertTrue(sdk.last(PresenceRequestEvent.class).isRoster());
        // Erin's callback falls outside any request, so it becomes a PresenceUpdateEvent with
        // value 2 and adds no request, leaving two in total.
        sdk.rtcc.jni_presenceCB(0, 2, 0, "erin", false);
        PresenceUpdateEvent update = sdk.last(PresenceUpdateEvent.class);
        assertEquals("erin", update.uid());
        assertEquals(2, update.value());
        assertEquals(2, sdk.events(PresenceRequestEvent.class).size());

        assertTrue(sdk.rtcc.roster().add("bob", "carl"));
        RosterEvent roster = sdk.last(RosterEvent.class);
        // Adding two uids to an empty roster gives a delta of 2 and a size of 2.
        assertEquals(2, roster.delta());
        assertEquals(2, roster.size());
    }

    @Test
    public void queueThenReadyThenCleared() throws Exception {
        Sdk sdk = new Sdk().connect();
        assertTrue(sdk.rtcc.acd().request(1, 2));
        AcdModule.Request request = sdk.last(AcdQueueEvent.class).request();
        // The request keeps the two arguments as its index and length, and is not ready until the
        // engine says so.
        assertEquals(1, request.index());
        assertEquals(2, request.length());
        assertFalse(request.isReady());

        // The ready callback marks the request ready and records the agent's uid.
        sdk.rtcc.jni_acdReadyCB("agent");
        assertTrue(sdk.last(AcdReadyEvent.class).request().isReady());
        assertEquals("agent", sdk.rtcc.acd().get().uid());

        sdk.rtcc.acd().cancel();
        assertTrue(sdk.last(AcdQueueEvent.class).request().isCancelled());
        // Disconnecting clears the queue request once the status reaches IDLE.
        sdk.rtcc.disconnect();
        Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.IDLE);
        assertNull(sdk.rtcc.acd().get());
    }
}
