package net.midanex.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.util.OldLogger;

/**
 * A call of a meeting point, with its audio, conference, video, share and frame parts. Its status
 * goes CREATED, ACTIVE, ENDED; each change is posted as a {@link StatusEvent}.
 */
public class Call {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    public enum Status {
        CREATED,
        ACTIVE,
        ENDED
    }

    public enum Type {
        CONFERENCE_HOST,
        CONFERENCE_ATTENDEE
    }

    /** How a call starts; with audio off, it starts with the microphone muted. */
    public static class Parameters {
        private boolean audio = true;

        public Parameters() {
        }

        @NonNull
        public Parameters audio(boolean audio) {
            this.audio = audio;
            return this;
        }

        public boolean audio() {
            return audio;
        }
    }

    /** The engine's measure of the call quality, built by native code */
    @Keep
    public static final class QualityIndicator {
        public final int audio;
        public final int video;

        @Keep
        public QualityIndicator(int audio, int video) {
            this.audio = audio;
            this.video = video;
        }
    }

    public interface Native {
        Native JNI = new Native() {
            // Call and conference controls reach the engine in order, off the caller's thread.
            private final ExecutorService executor = Executors.newSingleThreadExecutor();

            @Override
            public Executor executor() {
                return executor;
            }

            @Override
            public void control(final int control, final int value) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nSendCallControl(control, value);
                    }
                });
            }
        };

        Executor executor();

        void control(int control, int value);
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final MeetingPoint meetingPoint;
    @NonNull
    private final Parameters parameters;
    @NonNull
    private final Type type;
    @NonNull
    final Native nativeInterface;
    int id = -1;
    @NonNull
    private volatile Status status = Status.CREATED;

    @NonNull
    final AudioModule audioModule;
    @NonNull
    final VideoModule videoModule;
    @NonNull
    final VideoModule screenshareModule;
    @NonNull
    final FrameFetcher frameFetcher;
    @NonNull
    final ConferenceModule conferenceModule;

    public Call(@NonNull Rtcc rtcc, @NonNull MeetingPoint meetingPoint, @NonNull Parameters parameters, @NonNull Type type, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.meetingPoint = meetingPoint;
        this.parameters = parameters;
        this.type = type;
        this.nativeInterface = nativeInterface;
        audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);
        videoModule = new VideoModule(rtcc, this, nativeInterface, false);
        screenshareModule = new VideoModule(rtcc, this, nativeInterface, true);
        frameFetcher = new FrameFetcher();
        conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);
    }

    /** The engine's id of the call, -1 until the engine reports it */
    public int id() {
        return id;
    }

    @NonNull
    public Status status() {
        return status;
    }

    @NonNull
    public Type type() {
        return type;
    }

    @NonNull
    public Parameters parameters() {
        return parameters;
    }

    @NonNull
    public MeetingPoint meetingPoint() {
        return meetingPoint;
    }

    @NonNull
    public AudioModule audio() {
        return audioModule;
    }

    @NonNull
    public ConferenceModule conference() {
        return conferenceModule;
    }

    @NonNull
    public VideoModule video() {
        return videoModule;
    }

    @NonNull
    public VideoModule screenshare() {
        return screenshareModule;
    }

    /** The last video frame of a participant, fetched from the engine */
    @Nullable
    public Frame videoFrame(int participantId) {
        return frameFetcher.video(participantId);
    }

    /** Ends the call at once, then hangs up. */
    public void end() {
        log.d("end(%d)", id);
        if (status == Status.ENDED) return;
        teardown();
        nativeInterface.control(Constants.CallControl.HANGUP, 0);
    }

    void updateStatus(@NonNull Status status) {
        if (this.status == status) return;
        this.status = status;
        rtcc.bus.post(new StatusEvent(this, status));
    }

    /** Stops the call's parts, ends it and releases it from the call module. */
    synchronized void teardown() {
        if (status == Status.ENDED) return;
        audioModule.teardown();
        conferenceModule.teardown();
        updateStatus(Status.ENDED);
        if (rtcc.call().call == this) rtcc.call().call = null;
    }
}
