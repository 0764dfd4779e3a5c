/*
 * Creates the current call of a meeting point and routes the engine's call callbacks to it. create
 * checks the connection, that no call exists and the meeting point's status. It then builds a Call
 * of host or attendee type, stores it in call and asks the engine to create it. Each later
 * callback reads call once into a local and drops the callback when there is none; handle also
 * logs it. Call.teardown clears call when that call ends. The audio frequency and frame length are
 * kept here, so a call created after the engine reports them still gets them.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.call.SipEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

/** Creates the call of a meeting point and passes the engine's call callbacks to it. */
public class CallModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    /**
     * The JNI instance forwards to the native bindings; the constructor takes any implementation.
     */
    public interface Native {
        Native JNI = new Native() {
            @Override
            public boolean createHost(@NonNull String mpid) {
                return Jni.nCreateCallHost(mpid);
            }

            @Override
            public boolean createAttendee(@NonNull String mpid) {
                return Jni.nCreateCallAttendee(mpid);
            }
        };

        boolean createHost(@NonNull String mpid);

        boolean createAttendee(@NonNull String mpid);
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;
    /** The current call, cleared when it ends */
    @Nullable
    volatile Call call;
    /** Audio format the engine reported, given to each new call */
    private volatile int frequency, frameLength;

    public CallModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    @Nullable
    public Call get() {
        return call;
    }

    /** Starts the call of a meeting point: the host's conference, or an attendee's. */
    public void create(@NonNull MeetingPoint meetingPoint, @NonNull Call.Parameters parameters) {
        log.d("create(%s)", meetingPoint.id());
        // Each check returns false when it is not met, so the call is built only when connected,
        // with no call yet, and with the meeting point HOSTED or CREATED.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceNoCall(log, rtcc)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, meetingPoint, MeetingPoint.Status.HOSTED, MeetingPoint.Status.CREATED)) return;

        final boolean isHost = meetingPoint.isHost();
        final Call created = new Call(rtcc, meetingPoint, parameters, isHost ? Call.Type.CONFERENCE_HOST : Call.Type.CONFERENCE_ATTENDEE, Call.Native.JNI);
        // Both values stay 0 (int defaults) until the engine reports them; the handlers below pass
        // later values on to the current call.
        created.audioModule.setFrequency(frequency);
        created.audioModule.setFrameLength(frameLength);
        // Stored before the engine request so that callbacks for the new call, such as CREATED
        // with its id, find it instead of being dropped.
        call = created;
        rtcc.bus.post(new StatusEvent(created, Call.Status.CREATED));
        // On refusal, teardown posts ENDED after the CREATED event above and clears call again.
        if (!(isHost ? nativeInterface.createHost(meetingPoint.id()) : nativeInterface.createAttendee(meetingPoint.id()))) {
            log.e("The engine refused the call of meeting point [%s]", meetingPoint.id());
            created.teardown();
        }
    }

    /**
     * Applies one engine callback by cmd. callId is used only for CREATED, param only for
     * RECORDING (nonzero means recording), and uid only for SIP; other cmd values do nothing.
     * Synchronized, so callbacks apply one at a time.
     */
    public synchronized void handle(int cmd, int callId, int param, String uid) {
        // Read once, so a teardown that clears the field cannot change the call between the null
        // check and the switch.
        final Call call = this.call;
        if (call == null) {
            log.w("%s for no call", Constants.Call.valueOf(cmd));
            return;
        }
        switch (cmd) {
            case Constants.Call.CREATED:
                // This is the id that Call.id() returns; it is -1 until this callback arrives.
                call.id = callId;
                break;
            case Constants.Call.ACTIVE:
                call.updateStatus(Call.Status.ACTIVE);
                break;
            case Constants.Call.ENDED:
                // teardown returns early when the call has already ended, as after end(), which
                // tears down before it sends the hangup.
                call.teardown();
                break;
            case Constants.Call.SIP:
                rtcc.bus.post(new SipEvent(call, uid));
                break;
            case Constants.Call.RECORDING:
                call.conferenceModule.recordingModule.handleRecording(param != 0);
                break;
        }
    }

    /** The engine opened (true) or closed the call's audio */
    public void handleAudio(boolean start) {
        final Call call = this.call;
        if (call == null) return;
        if (start) {
            call.audioModule.onStart();
        } else {
            call.audioModule.onStop();
        }
    }

    /**
     * Stored even without a call, so the next create hands it to the new call's audio.
     */
    public void handleAudioFrameLength(int frameLength) {
        this.frameLength = frameLength;
        final Call call = this.call;
        if (call != null) call.audioModule.setFrameLength(frameLength);
    }

    public void handleAudioFrequency(int frequency) {
        this.frequency = frequency;
        final Call call = this.call;
        if (call != null) call.audioModule.setFrequency(frequency);
    }

    /**
     * direction is passed on unchanged; any cmd other than SHARE_START counts as a stop.
     */
    public void handleShareStartStop(int cmd, int direction) {
        final Call call = this.call;
        if (call != null) call.screenshareModule.update(direction, cmd == Constants.Call.SHARE_START);
    }

    public void handleVideoProfile(int profile) {
        final Call call = this.call;
        if (call != null) call.videoModule.updateProfile(profile);
    }

    /**
     * Any cmd other than VIDEO_START counts as a stop.
     */
    public void handleVideoStartStop(int cmd, int direction) {
        final Call call = this.call;
        if (call != null) call.videoModule.update(direction, cmd == Constants.Call.VIDEO_START);
    }
}
