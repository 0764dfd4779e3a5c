/*
 * Runs calls end to end against a native layer that records each call it receives in
 * ShadowJni.calls. Each test starts a call from a meeting point, then feeds engine callbacks
 * through the rtcc jni_* methods. It checks three things: the call's modules, the events the Sdk
 * helper collected, and the recorded native call strings. The call helper blocks until the call is
 * active with audio started, so every test begins from a live call. The tests cover participant
 * and floor bookkeeping, host-only control and audio routing, which follows the device lists of
 * Robolectric's shadow AudioManager.
 */
package net.midanex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Builds a participant whose display name equals its uid; the other flags stay false, so only
     * mute and video vary between tests.
     */
    private static Participant participant(int id, String uid, boolean muted, boolean video) {
        return new Participant(id, uid, uid, muted, false, video, false, false, false);
    }

    /**
     * The call is placed through the meeting point, then read back from the call module; waitFor
     * holds until it is ACTIVE with audio started, since conference controls and audio routing
     * below rely on that state.
     */
    private static Call call(Sdk sdk, String mpid, boolean isHost, Call.Parameters parameters) {
        sdk.rtcc.meetingPoint().get(mpid, isHost).call(parameters);
        Call call = sdk.rtcc.call().get();
        Sdk.waitFor(() -> call.status() == Call.Status.ACTIVE && call.audio().isStarted());
        return call;
    }

    /**
     * Lists the call statuses in the order the Sdk helper recorded their StatusEvents, so a whole
     * lifecycle can be compared with one equals.
     */
    private static List<Call.Status> statuses(Sdk sdk) {
        List<Call.Status> statuses = new ArrayList<>();
        for (StatusEvent event : sdk.events(StatusEvent.class)) statuses.add(event.status());
        return statuses;
    }

    @Test
    public void conferenceCallFromAMeetingPoint() throws Exception {
        Sdk sdk = new Sdk().connect();
        Call call = call(sdk, "mp1", true, new Call.Parameters().audio(false));
        assertEquals(Call.Type.CONFERENCE_HOST, call.type());
        assertTrue(call.id() > 0);
        // Parameters with audio(false) start the call with the recorder muted.
        assertTrue(sdk.last(AudioEvent.class).isRecorderMuted());
        call.audio().mutePlayer(true);
        assertTrue(sdk.last(AudioEvent.class).isPlayerMuted());

        Participant me = participant(5, "ann", false, false), bob = participant(6, "bob", true, false), carl = participant(7, "carl", true, false);
        // The first argument is the local participant's id: ann (5) becomes myself and is left out
        // of the event, so only bob and carl are reported.
        sdk.rtcc.jni_participantsCB(5, new Participant[]{me, bob, carl});
        assertArrayEquals(new Participant[]{bob, carl}, sdk.last(ParticipantsEvent.class).participants());
        assertEquals("ann", call.conference().myself().uid());
        // Floor ids 7, 5, 6 map to carl, ann and bob; the event drops myself and keeps the order,
        // and carl, first, becomes the active speaker.
        sdk.rtcc.jni_floorCB(new int[]{7, 5, 6});
        assertArrayEquals(new Participant[]{carl, bob}, sdk.last(FloorEvent.class).participants());
        assertEquals(carl, call.conference().activeSpeaker());

        // myself muted too: the whole conference is; carl's video is received
        sdk.rtcc.jni_participantCB(5, true, false, false, false, false, false);
        assertTrue(call.conference().isMuted());
        sdk.rtcc.jni_participantCB(7, true, false, true, false, false, false);
        assertTrue(sdk.last(VideoEvent.class).isReceiving());
        call.conference().mute(true);
        call.conference().deafen(false);
        // Mute and deafen reach the engine as conference controls; the wait checks only that both
        // command strings were sent, in any order.
        Sdk.waitFor(() -> ShadowJni.calls.containsAll(Arrays.asList("nSendConfControl(38)", "nSendConfControl(52)")));

        call.video().start();
        Sdk.waitFor(() -> sdk.last(VideoEvent.class).isSending());
        call.screenshare().start();
        assertTrue(sdk.last(ScreenshareEvent.class).isSending());
        call.conference().recording().start("call.mp4", 0);
        assertTrue(sdk.last(RecordingEvent.class).isRecording());

        // disconnecting is refused during a call; the call ends first
        sdk.rtcc.disconnect();
        assertEquals(Rtcc.Status.CONNECTED, sdk.rtcc.status());
        call.end();
        assertNull(sdk.rtcc.call().get());
        assertFalse(call.audio().isStarted());
        // The statuses are awaited rather than read at once, and the expected list must match
        // exactly: CREATED, ACTIVE and ENDED with no repeats.
        Sdk.waitFor(() -> statuses(sdk).equals(Arrays.asList(Call.Status.CREATED, Call.Status.ACTIVE, Call.Status.ENDED)));
    }

    @Test
    public void participantsAndFloorBookkeeping() throws Exception {
        Sdk sdk = new Sdk().connect();
        ConferenceModule conference = call(sdk, "mp1", true, new Call.Parameters()).conference();
        Participant bob = participant(6, "bob", false, true), carl = participant(7, "carl", false, false);
        sdk.rtcc.jni_participantsCB(5, new Participant[]{participant(5, "ann", false, false), bob, carl});
        // bob joined with video on, which is enough to turn the call's video to receiving.
        assertTrue(conference.rtcc().call().get().video().isReceiving());

        // a floor of the wrong length or with an unknown id changes nothing
        sdk.rtcc.jni_floorCB(new int[]{7, 5});
        // Id 9 matches no participant, and the previous floor had two ids for three participants;
        // neither yields a FloorEvent, and the active speaker is left as bob.
        sdk.rtcc.jni_floorCB(new int[]{9, 5, 6});
        assertTrue(sdk.events(FloorEvent.class).isEmpty());
        assertEquals(bob, conference.activeSpeaker());

        // bob leaves: removed, its video with it; the myself id is kept from the first list
        sdk.rtcc.jni_participantsCB(8, new Participant[]{participant(5, "ann", false, false), participant(7, "carl", true, false)});
        assertArrayEquals(new Participant[]{carl}, conference.participants());
        assertNull(conference.participant(6));
        // The test's own carl object now reports muted, so the existing entry was updated from the
        // new list rather than replaced.
        assertTrue(carl.isMuted());
        assertEquals(5, conference.myself().id());
        // With bob gone, no remaining participant sends video, so receiving turns off.
        assertFalse(conference.rtcc().call().get().video().isReceiving());

        // a list without myself keeps every entry; after the call, a late list adds no one
        Participant dave = participant(9, "dave", false, false);
        sdk.rtcc.jni_participantsCB(5, new Participant[]{carl, dave});
        assertArrayEquals(new Participant[]{carl, dave}, conference.participants());
        conference.rtcc().call().get().end();
        // Called directly because the call has ended; the late list must not bring bob back.
        conference.handleParticipants(5, new Participant[]{participant(6, "bob", false, false)});
        assertNull(conference.participant(6));
    }

    @Test
    public void onlyTheHostOfAnActiveCallControlsTheConference() throws Exception {
        Sdk sdk = new Sdk().connect();
        Call call = call(sdk, "mp2", false, new Call.Parameters());
        assertEquals(Call.Type.CONFERENCE_ATTENDEE, call.type());
        // An attendee's conference mute must not reach the engine; the loop at the end checks
        // this.
        call.conference().mute(true);
        // a second call is refused while one is on
        sdk.rtcc.meetingPoint().get("mp3", true).call();
        call.end();
        call.conference().mute(true);
        call.video().start();
        // Neither the attendee's controls nor those after end() may send a conference control, a
        // second host call or a call control whose argument begins with 1.
        for (String sent : ShadowJni.calls) {
            assertFalse(sent, sent.startsWith("nSendConfControl") || sent.startsWith("nCreateCallHost") || sent.startsWith("nSendCallControl(1"));
        }
    }

    @Test
    public void audioRouteFollowsTheDevices() throws Exception {
        Sdk sdk = new Sdk().connect();
        // The shadow lets the test set the output and input device lists the SDK reads from
        // AudioManager.
        ShadowAudioManager audioManager = shadowOf((AudioManager) sdk.rtcc.context().getSystemService(Context.AUDIO_SERVICE));
        // With an id code of 0, device() builds an output, and with any other code an input; a
        // built-in speaker and mic make the first route SPEAKER.
        AudioDeviceInfo speaker = device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 0), mic = device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 0x80000004);
        audioManager.setOutputDevices(Arrays.asList(speaker));
        audioManager.setInputDevices(Arrays.asList(mic));
        Call call = call(sdk, "mp1", true, new Call.Parameters());
        AudioModule audio = call.audio();
        assertEquals(AudioModule.AudioRoute.SPEAKER, audio.route());

        // A wired headset added as both output and input, with device callbacks notified, switches
        // the route to HEADSET without any call from the test.
        audioManager.addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 0), true);
        audioManager.addInputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 0x80000010), true);
        Sdk.waitFor(() -> audio.route() == AudioModule.AudioRoute.HEADSET);
        assertEquals(AudioModule.AudioRoute.HEADSET, sdk.last(AudioRouteEvent.class).route());

        // A manual route restarts audio with the mic and speaker ids, in that order, as the last
        // native call shows.
        audio.route(AudioModule.AudioRoute.SPEAKER);
        assertEquals(AudioModule.AudioRoute.SPEAKER, sdk.last(AudioRouteEvent.class).route());
        assertEquals("nStartAudio(" + mic.getId() + ", " + speaker.getId() + ")", lastNative());
        try {
            // A null route is refused with NullPointerException.
            audio.route(null);
            throw new AssertionError("no exception");
        } catch (NullPointerException expected) {
        }

        // with the audio closed, a new device starts nothing, nor does a SCO link that comes up late
        sdk.rtcc.jni_audioCB(false);
        audioManager.addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, 0), true);
        Sdk.waitFor(() -> audio.route() == AudioModule.AudioRoute.HEADSET);
        assertEquals("nStopAudio()", lastNative());
        // The SCO device is added without notifying callbacks; after a manual HEADSET route and a
        // brief open and close of the audio, idling the main looper delivers the SCO connected
        // broadcast, and audio stays stopped.
        audioManager.addOutputDevice(device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, 0), false);
        audio.route(AudioModule.AudioRoute.HEADSET);
        sdk.rtcc.jni_audioCB(true);
        sdk.rtcc.jni_audioCB(false);
        sdk.rtcc.context().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isStarted());

        // after the call, devices go unheard
        audio.route(AudioModule.AudioRoute.SPEAKER);
        call.end();
        // Idling the looper delivers the device callbacks, yet the route stays SPEAKER once the
        // call has ended.
        audioManager.addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, 0), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioModule.AudioRoute.SPEAKER, audio.route());
    }

    /**
     * Returns the newest entry of ShadowJni.calls, the most recent native call.
     */
    private static String lastNative() {
        return ShadowJni.calls.get(ShadowJni.calls.size() - 1);
    }

    /**
     * Static, so ids keep counting up from 1 across every device built in this class and no two
     * devices share one.
     */
    private static int deviceId = 1;

    /** An output of the given type, or an input of the given AudioSystem.DEVICE_IN_* code */
    private static AudioDeviceInfo device(int type, int inputCode) {
        // The builder sets only the type; the role, the input type and the id are then written by
        // reflection into the device's port.
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        Object port = ReflectionHelpers.getField(device, "mPort");
        ReflectionHelpers.setField(port, "mRole", inputCode == 0 ? 2 : 1);   // AudioPort.ROLE_SINK : ROLE_SOURCE
        if (inputCode != 0) ReflectionHelpers.setField(port, "mType", inputCode);
        // Each device gets the next counter value as its id, which the nStartAudio string above
        // reads back through getId.
        ReflectionHelpers.setField(ReflectionHelpers.getField(port, "mHandle"), "mId", deviceId++);
        return device;
    }
}
