/*
 * Replaces the static natives of Jni under Robolectric: each one appends its name and arguments to
 * calls and, for some, queues the engine's answers as Rtcc.jni_* callbacks on one daemon thread,
 * so answers reach the SDK in the order they were queued but never on the caller's thread.
 * nConnect records the Rtcc that every later answer goes to, so it has to run before the natives
 * that answer. reset clears calls, the roster and that Rtcc, and an answer queued for an earlier
 * Rtcc is dropped rather than delivered to a newer one; callId is not cleared, so call ids keep
 * rising across resets.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native RTC engine (libRtcc.so, the natives of {@link Jni}), which is not built
 * here. It answers the natives the SDK calls as the engine would: through the Rtcc.jni_*
 * callbacks, on an engine thread of its own. Natives it does not list return 0, false or null.
 * Each call is noted in {@link #calls}.
 */
@Implements(Jni.class)
public class ShadowJni {

    /** The natives called, as "name(args)", in order */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtcc-engine");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile Rtcc rtcc;
    private static volatile int callId;
    private static final List<String> roster = new ArrayList<>();

    /** Forgets the calls, the roster and the SDK of a previous run */
    public static void reset() {
        calls.clear();
        roster.clear();
        rtcc = null;
    }

    private static void note(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args).replace('[', '(').replace(']', ')'));
    }

    /** Answers on the engine thread, to the SDK that asked (a reset engine answers no older one). */
    private static void answer(Runnable callback) {
        final Rtcc asker = rtcc;
        engine.execute(() -> {
            if (rtcc == asker) callback.run();
        });
    }

    private static void connected() {
        answer(() -> {
            rtcc.jni_eventCB(4352, 4544, "");
            rtcc.jni_userRegistrationCB(1, roster.size());
        });
    }

    @Implementation
    protected static void nConnect(Rtcc sdk, int major, int minor, int mask, boolean usapTurnDisabled, boolean localUdpDisabled, boolean attendeeSslPlugin, boolean advancedAnnotations, String liveTranslationLanguage, String sdkVersion, String hardware, String version, String packageName, String hap, String networkType, String networkCarrier, String idToken, int deviceType) {
        note("nConnect", hap);
        rtcc = sdk;
        answer(() -> {
            rtcc.jni_eventCB(4352, 4384, null);   // bound
            rtcc.jni_eventCB(4352, 4519, null);   // ready to authenticate
        });
    }

    @Implementation
    protected static int nRegisterJWT(String jwt) {
        note("nRegisterJWT", jwt);
        connected();
        return 0;
    }

    @Implementation
    protected static void nRegisterForTests() {
        note("nRegisterForTests");
        connected();
    }

    @Implementation
    protected static void nDisconnect() {
        note("nDisconnect");
        answer(() -> rtcc.jni_eventCB(4352, 4368, null));   // connection closed
    }

    @Implementation
    protected static void nBrutalDisconnect() {
        note("nBrutalDisconnect");
        answer(() -> rtcc.jni_eventCB(4352, 4368, null));
    }

    @Implementation
    protected static void nBuildStartupLog() {
        note("nBuildStartupLog");
        answer(() -> rtcc.jni_onAnalyticsReady(1));
    }

    @Implementation
    protected static ByteBuffer nDumpAnalyticsChunk() {
        return ByteBuffer.wrap(("startup log: " + calls).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean createCall(String name, String mpid, int type) {
        note(name, mpid);
        final int id = ++callId;
        answer(() -> {
            rtcc.jni_callCB(24832, id, type, null);   // created
            rtcc.jni_callCB(28928, id, 0, null);      // active
            rtcc.jni_audioCB(true);
        });
        return true;
    }

    @Implementation
    protected static boolean nCreateCallHost(String mpid) {
        return createCall("nCreateCallHost", mpid, 1);
    }

    @Implementation
    protected static boolean nCreateCallAttendee(String mpid) {
        return createCall("nCreateCallAttendee", mpid, 2);
    }

    @Implementation
    protected static void nSendCallControl(int control, int value) {
        note("nSendCallControl", control, value);
        final int id = callId;
        answer(() -> {
            switch (control) {
                case 0: rtcc.jni_callCB(29440, id, 0, null); break;                       // ended
                case 1: rtcc.jni_videoCB(value == 1 ? 37424 : 37440, 0); break;           // video sent
                case 2: rtcc.jni_shareCB(value == 1 ? 37635 : 37636, 0); break;           // share sent
            }
        });
    }

    @Implementation
    protected static void nStartAudio(int frequency, int frameLength, int recDeviceId, int playDeviceId, boolean echoCanceler) {
        note("nStartAudio", recDeviceId, playDeviceId);
    }

    @Implementation
    protected static void nStopAudio() {
        note("nStopAudio");
    }

    @Implementation
    protected static void nSendConfControl(int control) {
        note("nSendConfControl", control);
    }

    @Implementation
    protected static void nStartRecording(String path, int type) {
        note("nStartRecording", path, type);
        final int id = callId;
        answer(() -> rtcc.jni_callCB(29952, id, 1, null));
    }

    @Implementation
    protected static boolean nDataChannelSendOutOfBand(byte[] payload, int id, String uid) {
        note("nDataChannelSendOutOfBand", new String(payload, StandardCharsets.UTF_8), id, uid);
        answer(() -> rtcc.jni_dataChannelAckCB(id, 0, uid));
        return true;
    }

    @Implementation
    protected static boolean nDataChannelSendOutOfBandMulti(byte[] payload, int id, String... uids) {
        note("nDataChannelSendOutOfBandMulti", new String(payload, StandardCharsets.UTF_8), id, uids);
        answer(() -> {
            for (String uid : uids) rtcc.jni_dataChannelAckCB(id, 0, uid);
        });
        return true;
    }

    @Implementation
    protected static boolean nDataChannelSendInBand(byte[] payload) {
        note("nDataChannelSendInBand", new String(payload, StandardCharsets.UTF_8));
        return true;
    }

    @Implementation
    protected static boolean nDataChannelAck(String uid, int id, int flag) {
        note("nDataChannelAck", uid, id, flag);
        return true;
    }

    @Implementation
    protected static void nControlMeetingPoint(String mpid, int control, String attendee) {
        note("nControlMeetingPoint", mpid, control, attendee);
        // the answer's code is the control's plus one; a join with hash answers as a join
        answer(() -> rtcc.jni_meetingpointCB(12304, control == 17 ? 2 : control + 1, new MeetingPoint.DataControl(mpid, attendee, null)));
    }

    @Implementation
    protected static void nGetMeetingPoint(String mpid) {
        note("nGetMeetingPoint", mpid);
        answer(() -> {
            rtcc.jni_meetingpointCB(12288, 1, new MeetingPoint.DataDetails(mpid, 2, "Meeting " + mpid, "here", 0, 0));
            rtcc.jni_meetingpointCB(12288, 2, new MeetingPoint.DataUrl(mpid, "https://127.0.0.1/host/" + mpid, "https://127.0.0.1/join/" + mpid));
        });
    }

    @Implementation
    protected static boolean nAcdRequest(long accountId, long queueId) {
        note("nAcdRequest", accountId, queueId);
        answer(() -> rtcc.jni_acdQueueCB(1, 2));
        return true;
    }

    @Implementation
    protected static boolean nAcdCancel() {
        note("nAcdCancel");
        return true;
    }

    @Implementation
    protected static boolean nPresenceGet(String... uids) {
        note("nPresenceGet", (Object) uids);
        answer(() -> {
            for (int i = 0; i < uids.length; i++) rtcc.jni_presenceCB(i, 0, uids.length, uids[i], false);
        });
        return true;
    }

    @Implementation
    protected static boolean nRosterAdd(String... uids) {
        note("nRosterAdd", (Object) uids);
        roster.addAll(Arrays.asList(uids));
        answer(() -> rtcc.jni_rosterCB(uids.length, roster.size()));
        return true;
    }

    @Implementation
    protected static Frame nCallGetProgressivexFrame(FrameCache cache) {
        Frame frame = new Frame(0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        cache.put(frame.id, frame);
        return frame;
    }

    @Implementation
    protected static ByteBuffer nEncrypt(String message) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
            return ByteBuffer.wrap(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
