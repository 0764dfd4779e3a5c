/*
 * Tracks whether the engine is recording a call and lets the app start a recording. start throws
 * on a null path and otherwise reaches the engine only while connected with the call ACTIVE. It
 * returns nothing, so the outcome is seen only through handleRecording, which posts a
 * RecordingEvent on each change and ignores repeats.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;

/** Records the call; the engine reports when recording runs, posted as a RecordingEvent. */
public class RecordingModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    public interface Native {
        Native JNI = new Native() {
            @Override
            public void start(@NonNull String path, int type) {
                Jni.nStartRecording(path, type);
            }
        };

        void start(@NonNull String path, int type);
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    @NonNull
    private final Native nativeInterface;
    private volatile boolean isRecording;

    public RecordingModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** Records the active call into the file at path; type is the engine's recording type */
    public void start(String path, int type) {
        log.d("startRecording(%s, %d)", path, type);
        if (path == null) throw RtccExceptions.newNullPointerException("[path] must not be null");
        if (Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            nativeInterface.start(path, type);
        }
    }

    void handleRecording(boolean recording) {
        // A repeated report of the same state posts nothing.
        if (isRecording == recording) return;
        isRecording = recording;
        rtcc.bus.post(new RecordingEvent(call, recording));
    }

    public void teardown() {
        // Resets without posting an event, so a later report of true posts again.
        isRecording = false;
    }
}
