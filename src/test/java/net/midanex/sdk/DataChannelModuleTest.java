/*
 * Tests the data channel module. Out-of-band sends go to one or several uids and each uid's ack is
 * awaited. Received messages and in-band payloads become events. Checks run in a fixed order:
 * invalid arguments throw before the connection state is looked at, and a valid call made while
 * unconnected returns false without reaching the engine.
 */
package net.midanex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;

@RunWith(RobolectricTestRunner.class)
public class DataChannelModuleTest {

    /**
     * Formats each ack as id:uid:flag in recorded order, so a whole sequence can be compared at
     * once.
     */
    private static List<String> acks(Sdk sdk) {
        List<String> acks = new ArrayList<>();
        for (DataChannelAckEvent ack : sdk.events(DataChannelAckEvent.class)) acks.add(ack.id() + ":" + ack.uid() + ":" + ack.flag());
        return acks;
    }

    @Test
    public void sendsToOneAndSeveralAndReceives() throws Exception {
        Sdk sdk = new Sdk().connect();
        DataChannelModule dataChannel = sdk.rtcc.dataChannel();
        assertTrue(dataChannel.send("hello", 7, "bob"));
        Sdk.waitFor(() -> acks(sdk).size() == 1);
        // an invalid uid is dropped, a repeated one sent once
        assertTrue(dataChannel.send("all", 8, "bob", "not valid!", "carl", "bob"));
        Sdk.waitFor(() -> acks(sdk).size() == 3);
        assertEquals(List.of("7:bob:0", "8:bob:0", "8:carl:0"), acks(sdk));
        // The multi-send carries the payload, the id and the deduplicated uid list in one native
        // call.
        assertTrue(ShadowJni.calls.contains("nDataChannelSendOutOfBandMulti(all, 8, (bob, carl))"));

        sdk.rtcc.jni_dataChannelCB(9, "dave", "hi".getBytes());
        DataChannelOutOfBandEvent received = sdk.last(DataChannelOutOfBandEvent.class);
        assertArrayEquals("hi".getBytes(), received.payload());
        // Acking a received message with flag 3 returns true and reaches the engine with the
        // sender's uid and the message id 9.
        assertTrue(received.ack(3));
        Sdk.waitFor(() -> ShadowJni.calls.contains("nDataChannelAck(dave, 9, 3)"));

        sdk.rtcc.jni_dataChannelInBandCB("in".getBytes());
        assertArrayEquals("in".getBytes(), sdk.last(DataChannelInBandEvent.class).payload());
    }

    /**
     * The class must match exactly, so a subclass of the expected exception fails the check.
     */
    private static void assertThrows(Class<? extends RuntimeException> type, Runnable send) {
        try {
            send.run();
            fail("no " + type.getSimpleName());
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void checksArgumentsThenState() throws Exception {
        Sdk sdk = new Sdk();
        DataChannelModule dataChannel = sdk.rtcc.dataChannel();
        assertThrows(NullPointerException.class, () -> dataChannel.send(null, 1, "bob"));
        // A payload of another type, here an Integer, is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> dataChannel.send(42, 1, "bob"));
        // 1537 bytes is one over the 1536-byte payload accepted further down.
        assertThrows(IllegalArgumentException.class, () -> dataChannel.send(new byte[1537], 1, "bob"));
        assertThrows(IllegalArgumentException.class, () -> dataChannel.send("x", 1, "not valid!"));
        // An empty uid list throws NullPointerException, while a list of only invalid uids throws
        // IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> dataChannel.send("x", 1, new String[0]));
        assertThrows(IllegalArgumentException.class, () -> dataChannel.send("x", 1, "not valid!", "nor this"));
        // Ack flags are accepted up to 255; 256 is refused.
        assertThrows(IllegalArgumentException.class, () -> dataChannel.ack("bob", 1, 256));
        // valid, but not connected: refused without reaching the engine
        assertFalse(dataChannel.send(new byte[1536], 1, "bob"));
        assertFalse(dataChannel.ack("bob", 1, 255));

        sdk.connect();
        // in-band needs an active call
        assertFalse(dataChannel.sendInBand("x"));
        MeetingPoint meetingPoint = sdk.rtcc.meetingPoint().get("mp1", true);
        meetingPoint.call();
        Sdk.waitFor(() -> sdk.rtcc.call().get().status() == Call.Status.ACTIVE);
        // Once the call is active, sendInBand is accepted and reaches the engine.
        assertTrue(dataChannel.sendInBand("x"));
        Sdk.waitFor(() -> ShadowJni.calls.contains("nDataChannelSendInBand(x)"));
    }
}
