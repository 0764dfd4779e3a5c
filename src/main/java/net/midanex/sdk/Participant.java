/*
 * Holds one conference participant's state. The constructor sets it all from native code, and
 * update overwrites the mutable fields while reporting whether any of them differed, so a caller
 * can act only on change. createMyself builds the local participant with id -1, no uid, the user's
 * display name and every flag false. updateMyself later copies the engine's uid and state but
 * leaves id, isHost, rtcc and call as they are. teardown drops the references to the SDK and the
 * call.
 */
package net.midanex.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A participant of a conference, built by native code; myself is the local one. Its state
 * follows the engine's participant callbacks.
 */
@Keep
public class Participant {
    int id;
    @Nullable
    String uid;
    @Nullable
    String displayName;
    /**
     * Package-private, written by update and by classes of this package; public code reads them
     * through the getters.
     */
    boolean isMuted, isDeafened, isSendingVideo, isSpeaking, hasRaisedHand, isSpeakerLocked;
    /**
     * The constructor leaves this false; createMyself sets it from its argument.
     */
    boolean isHost;
    /** Marks the participants of the list being processed (ConferenceModule) */
    boolean keep;
    /**
     * The constructor leaves rtcc and call null; createMyself sets them and teardown clears them.
     */
    @Nullable
    Rtcc rtcc;
    @Nullable
    Call call;

    @Keep
    public Participant(int id, @Nullable String uid, @Nullable String displayName, boolean isMuted, boolean isDeafened, boolean isSendingVideo, boolean isSpeaking, boolean hasRaisedHand, boolean isSpeakerLocked) {
        this.id = id;
        this.uid = uid;
        this.displayName = displayName;
        this.isMuted = isMuted;
        this.isDeafened = isDeafened;
        this.isSendingVideo = isSendingVideo;
        this.isSpeaking = isSpeaking;
        this.hasRaisedHand = hasRaisedHand;
        this.isSpeakerLocked = isSpeakerLocked;
    }

    /** The local participant; its id is -1 until the first participant list gives it. */
    @NonNull
    static Participant createMyself(@NonNull Rtcc rtcc, @NonNull Call call, boolean isHost) {
        User user = rtcc.user();
        // A null user gives a null display name; every flag starts false.
        Participant myself = new Participant(-1, null, user == null ? null : user.displayName(), false, false, false, false, false, false);
        myself.rtcc = rtcc;
        myself.call = call;
        myself.isHost = isHost;
        return myself;
    }

    /** Takes the given state and tells whether anything changed. */
    boolean update(@Nullable String displayName, boolean mute, boolean deafen, boolean video, boolean speaking, boolean raisedHand, boolean lockSpeaker) {
        // Computed before the assignments, because afterwards every comparison would match.
        // Display names are compared with equals, and null matches only null.
        boolean changed = !equal(this.displayName, displayName) || isMuted != mute || isDeafened != deafen ||
                isSendingVideo != video || isSpeaking != speaking || hasRaisedHand != raisedHand || isSpeakerLocked != lockSpeaker;
        this.displayName = displayName;
        isMuted = mute;
        isDeafened = deafen;
        isSendingVideo = video;
        isSpeaking = speaking;
        hasRaisedHand = raisedHand;
        isSpeakerLocked = lockSpeaker;
        return changed;
    }

    /**
     * Takes another participant's state only; its id, uid and isHost are not copied.
     */
    boolean update(@NonNull Participant p) {
        return update(p.displayName, p.isMuted, p.isDeafened, p.isSendingVideo, p.isSpeaking, p.hasRaisedHand, p.isSpeakerLocked);
    }

    /** Myself as the engine lists it: its uid and state, keeping its role. */
    void updateMyself(@NonNull Participant p) {
        // uid is set before update and is not part of its comparison, so a new uid alone is not
        // counted as a change; the result of update is dropped.
        uid = p.uid;
        update(p);
    }

    void teardown() {
        rtcc = null;
        call = null;
    }

    private static boolean equal(@Nullable Object a, @Nullable Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int id() {
        return id;
    }

    @Nullable
    public String uid() {
        return uid;
    }

    @Nullable
    public String displayName() {
        return displayName;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isDeafened() {
        return isDeafened;
    }

    public boolean isSendingVideo() {
        return isSendingVideo;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public boolean hasRaisedHand() {
        return hasRaisedHand;
    }

    public boolean isSpeakerLocked() {
        return isSpeakerLocked;
    }

    /** Whether this participant hosts the conference (known for myself) */
    public boolean isHost() {
        return isHost;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out isSpeaking, hasRaisedHand, isSpeakerLocked and isHost.
        return "Participant{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", displayName='" + displayName + '\'' +
                ", isMuted=" + isMuted +
                ", isDeafened=" + isDeafened +
                ", isSendingVideo=" + isSendingVideo +
                '}';
    }
}
