package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.MeetingPointEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

@RunWith(RobolectricTestRunner.class)
public class MeetingPointTest {

    @Test
    public void hostControlsAndTheEngineAnswers() throws Exception {
        Sdk sdk = new Sdk().connect();
        MeetingPoint meetingPoint = sdk.rtcc.meetingPoint().get("mp1", true);

        meetingPoint.details();
        Sdk.waitFor(() -> meetingPoint.urlOfAttendee() != null);
        assertEquals("Meeting mp1", meetingPoint.title());
        assertEquals(MeetingPoint.Type.ADHOC, meetingPoint.type());
        assertEquals("https://127.0.0.1/join/mp1", meetingPoint.urlOfAttendee());

        meetingPoint.host();
        Sdk.waitFor(() -> meetingPoint.status() == MeetingPoint.Status.HOSTED);
        meetingPoint.lock(MeetingPoint.Lock.LOCKED);
        Sdk.waitFor(() -> meetingPoint.lock() == MeetingPoint.Lock.LOCKED);
        meetingPoint.lock(MeetingPoint.Lock.AUTO_ACCEPT);
        Sdk.waitFor(() -> meetingPoint.lock() == MeetingPoint.Lock.AUTO_ACCEPT);
        assertTrue(sdk.events(MeetingPointEvent.class).size() >= 5);

        meetingPoint.invite("bob", "not valid!", "carl");
        Sdk.waitFor(() -> sdk.events(RequestEvent.class).size() == 2);
        RequestEvent invite = sdk.events(RequestEvent.class).get(1);
        assertEquals(RequestEvent.Type.INVITE, invite.type());
        assertEquals("carl", invite.uid());
        assertTrue(invite.meetingPoint() == meetingPoint);

        // another user asks to join, the host accepts
        sdk.rtcc.jni_meetingpointCB(12304, 2, new MeetingPoint.DataControl("mp1", "dave", "Dave"));
        assertEquals("Dave", sdk.last(RequestEvent.class).displayName());
        meetingPoint.accept("dave");
        Sdk.waitFor(() -> sdk.last(RequestEvent.class).type() == RequestEvent.Type.ACCEPT);

        sdk.rtcc.jni_meetingpointErrorCB(12304, 8, "mp1", "not allowed");
        ErrorEvent error = sdk.last(ErrorEvent.class);
        assertEquals(ErrorEvent.Action.LOCK, error.action());
        assertEquals("not allowed", error.message());

        meetingPoint.stop();
        Sdk.waitFor(() -> meetingPoint.status() == MeetingPoint.Status.STOPPED);
        assertFalse(sdk.rtcc.meetingPoint().get("mp1", true) == meetingPoint);
    }

    @Test
    public void controlsCheckRoleStatusAndInput() throws Exception {
        Sdk sdk = new Sdk();
        MeetingPoint attendee = sdk.rtcc.meetingPoint().get("mp2", false);
        attendee.join();                          // not connected
        sdk.connect();
        attendee.host();                          // host only
        attendee.details();
        attendee.accept("not valid!");            // bad uid: logged
        new MeetingPoint(sdk.rtcc, MeetingPoint.Native.JNI, MeetingPoint.Config.adhoc("t", "l")).join();   // attendee only
        for (String call : ShadowJni.calls) assertFalse(call, call.startsWith("nControlMeetingPoint") || call.startsWith("nGetMeetingPoint"));
        try {
            attendee.accept(null);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            attendee.join("#");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        attendee.join("abc123");
        Sdk.waitFor(() -> ShadowJni.calls.contains("nControlMeetingPoint(mp2, 17, abc123)"));
        attendee.updateStatus(MeetingPoint.Status.STOPPED);
        attendee.join();
        assertFalse(ShadowJni.calls.contains("nControlMeetingPoint(mp2, 1, null)"));
    }

    @Test
    public void lockAndTypeCodes() {
        MeetingPoint meetingPoint = new MeetingPoint(null, MeetingPoint.Native.JNI, "mp", true);
        int[] codes = {8, 9, 10, 7};
        MeetingPoint.Lock[] locks = {MeetingPoint.Lock.LOCKED, MeetingPoint.Lock.AUTO_ACCEPT, MeetingPoint.Lock.DEFAULT, MeetingPoint.Lock.UNKNOWN};
        for (int i = 0; i < codes.length; i++) {
            meetingPoint.updateLock(codes[i]);
            assertEquals(locks[i], meetingPoint.lock());
        }
        MeetingPoint.Type[] types = {MeetingPoint.Type.PERMANENT, MeetingPoint.Type.SCHEDULED, MeetingPoint.Type.ADHOC, MeetingPoint.Type.PERMANENT};
        for (int code = 0; code < types.length; code++) {
            meetingPoint.handle(new MeetingPoint.DataDetails("mp", code, null, null, 0, 0));
            assertEquals(types[code], meetingPoint.type());
        }
        assertNull(meetingPoint.title());
    }
}
