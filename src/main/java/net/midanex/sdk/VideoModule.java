package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

/**
 * The video of a call, or its screen share: start and stop sending, and what is sent and
 * received, posted as a VideoEvent (ScreenshareEvent for the share) on each change.
 */
public class VideoModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    @NonNull
    private final Call.Native nativeInterface;
    private final boolean isShare;
    private volatile boolean isSending, isReceiving;
    private volatile int profile = Constants.Profile.STANDARD;

    VideoModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Call.Native nativeInterface, boolean isShare) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;
        this.isShare = isShare;
    }

    public boolean isSending() {
        return isSending;
    }

    public boolean isReceiving() {
        return isReceiving;
    }

    /** The video profile the engine chose (Constants.Profile) */
    public int profile() {
        return profile;
    }

    public void start() {
        control(true);
    }

    public void stop() {
        control(false);
    }

    private void control(boolean on) {
        log.d("%s(%b)", isShare ? "share" : "video", on);
        if (Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            nativeInterface.control(isShare ? Constants.CallControl.SHARE : Constants.CallControl.VIDEO, on ? 1 : 0);
        }
    }

    void updateProfile(int profile) {
        this.profile = profile;
    }

    /** The engine started or stopped a stream in the given direction (Constants.Direction) */
    void update(int direction, boolean started) {
        if (direction == Constants.Direction.SEND) {
            if (isSending == started) return;
            isSending = started;
            post();
        } else {
            updateReceivingStatus(started);
        }
    }

    public void updateReceivingStatus(boolean receiving) {
        if (isReceiving == receiving) return;
        isReceiving = receiving;
        post();
    }

    private void post() {
        rtcc.bus.post(isShare ? new ScreenshareEvent(call, isSending, isReceiving) : new VideoEvent(call, isSending, isReceiving));
    }
}
