/*
 * Keeps the participant list and the conference-wide mute and deafen state for a call, and sends
 * conference controls to the native layer. handleParticipants and handleFloor rebuild an ordered
 * array of the other participants, make its first entry the active speaker and post events on the
 * rtcc bus; handleParticipant applies one participant's flags. The handlers and teardown are
 * synchronized on the module, so updates and teardown do not interleave. Control methods check
 * teardown state, connection and call status, plus admin rights for mute and deafen, before
 * calling Native.
 */
package net.midanex.sdk;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Locale;

import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

public class ConferenceModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CONFERENCE);

    /**
     * Each constant carries the integer code that Native.control sends; the codes are not
     * consecutive and do not follow declaration order, so getValue is used instead of the ordinal.
     */
    public enum Control {
        HANDUP(36),
        HANDDOWN(37),
        MUTEALL(38),
        UNMUTEALL(39),
        LOCK(40),
        UNLOCK(41),
        MUTE(42),
        UNMUTE(43),
        DEAFEN(44),
        UNDEAFEN(45),
        DEAFENALL(51),
        UNDEAFENALL(52),
        KICK(46),
        LOCK_SPEAKER(53),
        UNLOCK_SPEAKER(54);
        
	public static int getValue(Control control) {
		return control.value;
	}

	private final int value;

	private Control(int value) {
		this.value = value;
	}
		
    }
    
    /**
     * First entry of the latest participant array, or null when that array is empty or after
     * teardown.
     */
    @Nullable
    Participant activeSpeaker;

    /**
     * isMuted and isDeafened are aggregates set by the participant handlers: true only when every
     * participant they examined is muted or deafened.
     */
    private boolean isDeafened, isMuted, isPassiveStreamsOnly, isTeardown;

    @NonNull
    final RecordingModule recordingModule;
    /**
     * Other participants keyed by id; handleParticipants never stores myself here.
     */
    @NonNull
    final SparseArray<Participant> participants = new SparseArray<>();
    @NonNull
    Participant myself;
    /**
     * Order as received from the latest handleParticipants or handleFloor, without myself;
     * participants() returns this same array.
     */
    @NonNull
    private Participant[] participantsArray = new Participant[0];
    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final Call call;
    @NonNull
    private final Rtcc rtcc;

    public ConferenceModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;

        // Each conference owns its recording module, which teardown tears down before the
        // participants.
        recordingModule = new RecordingModule(rtcc, call, RecordingModule.Native.JNI);
        // Marked as host when this call is a CONFERENCE_HOST call; its id is set by
        // handleParticipants while it is still -1.
        myself = Participant.createMyself(rtcc, call, call.type() == Call.Type.CONFERENCE_HOST);
    }

    /**
     * Logs and returns false after teardown, so the public controls become no-ops.
     */
    private boolean ensureNotTeardown() {
        if (isTeardown) {
            log.i("ConferenceModule must not be [teardown]");
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure: teardown, connected, active call, admin.
     * A request matching the current aggregate is only logged; the control is still sent.
     */
    public void deafen(boolean deafen) {
        if (log.d()) {
            log.d("deafen(%b)", deafen);
        }

        if (ensureNotTeardown() &&
                Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE) &&
                Preconditions.enforceConferenceAdmin(log, this)) {
            if (isDeafened == deafen) {
                if (deafen) {
                    log.i("Conference is already [deafened]");
                } else {
                    log.i("Conference is not [deafened]");
                }
            }

            if (deafen) {
                nativeInterface.control(Control.DEAFENALL);
            } else {
                nativeInterface.control(Control.UNDEAFENALL);
            }

        }
    }

    /**
     * floor lists every id, myself included, in speaking order, and must be exactly one longer
     * than the map. With others 7 and 9 and myself 3, floor [9, 3, 7] gives the array [9, 7] and 9
     * as active speaker. An unknown id drops the whole update and keeps the previous array.
     */
    public synchronized void handleFloor(int[] floor) {
        if (floor == null || floor.length == 0) {
            log.e("Floor invalid");
            return;
        }
        // A count mismatch drops the update rather than applying part of it.
        if (participants.size() + 1 != floor.length) {
            log.e(String.format(Locale.US,
                    "Floor length {%d} mismatch with number of participants in conference {%d}", floor.length, participants.size() + 1));
            return;
        }

        int myselfId = myself.id;
        Participant participant;
        Participant[] ps = new Participant[floor.length - 1];
        int psIdx = 0;
        for (int id : floor) {
            if (id == myselfId) {
                continue;
            }
            participant = participants.get(id);
            if (participant == null) {
                log.e("Floor contains an unknown participant id:" + id);
                return;
            }
            ps[psIdx++] = participant;
        }

        participantsArray = ps;
        activeSpeaker = ps.length == 0 ? null : ps[0];
        rtcc.bus.post(new FloorEvent(call, ps));
    }

    /**
     * Keeps the current display name and ignores unknown ids; aggregates, events and video status
     * change only when update reports a change.
     */
    public synchronized void handleParticipant(int participantId, boolean mute, boolean deafen, boolean video, boolean speaking, boolean raisedHand, boolean lockSpeaker) {
        Participant targetParticipant = myself.id() == participantId ? myself : participants.get(participantId);
        if (targetParticipant == null) {
            return;
        }

        if (targetParticipant.update(targetParticipant.displayName, mute, deafen, video, speaking, raisedHand, lockSpeaker)) {
            // Recomputed over myself and every other participant, so one unmuted participant makes
            // isMuted false.
            boolean isConferenceMuted = myself.isMuted;
            boolean isConferenceDeafened = myself.isDeafened;
            boolean isConferenceVideo = false;

            for (int i = 0; i < participants.size(); i++) {
                Participant p = participants.valueAt(i);
                isConferenceMuted = isConferenceMuted && p.isMuted;
                isConferenceDeafened = isConferenceDeafened && p.isDeafened;

                // Video counts only the others, since myself is outside the loop.
                isConferenceVideo |= p.isSendingVideo();
            }
            isMuted = isConferenceMuted;
            isDeafened = isConferenceDeafened;

            rtcc.bus.post(new ParticipantEvent(call, targetParticipant));

            if (call.videoModule.isReceiving() != isConferenceVideo) {
                call.videoModule.updateReceivingStatus(isConferenceVideo);
            }
        }
    }

    /**
     * Replaces the full list: known ids are updated in place, so existing Participant objects stay
     * the same; new ids are bound and added; ids missing from the list are torn down and removed.
     * With map {4, 5} and list [5, 6], 4 is removed, 5 updated, 6 added, giving [5, 6].
     */
    public synchronized void handleParticipants(int myselfParticipantId, @Nullable Participant[] processingParticipants) {
        // Only the first call supplies the local id; later values are ignored.
        if (myself.id == -1) {
            myself.id = myselfParticipantId;
        }

        // A null or empty list is ignored, so it never removes everyone; after teardown nothing is
        // added.
        if (isTeardown || processingParticipants == null || processingParticipants.length == 0) {
            return;
        }

        Participant participant;
        // One slot per entry; cut to the others' count below, as myself may be in the list or not.
        Participant[] ps = new Participant[processingParticipants.length];
        int psIdx = 0;
        boolean isConferenceMuted = true, isConferenceDeafened = true, isConferenceVideo = false;

        for (Participant p : processingParticipants) {
            participant = participants.get(p.id);
            if (participant == null) {
                // Myself is merged and counts toward mute and deafen, but not toward video or the
                // array.
                if (p.id == myself.id) {
                    // add it to myself
                    myself.updateMyself(p);
                    myself.keep = true;

                    isConferenceMuted = isConferenceMuted && myself.isMuted;
                    isConferenceDeafened = isConferenceDeafened && myself.isDeafened;
                    continue;
                }

                // Bound to this rtcc and call before the map and the event expose it.
                p.rtcc = rtcc;
                p.call = call;
                p.keep = true;
                participants.append(p.id, p);
                ps[psIdx++] = p;

                isConferenceMuted = isConferenceMuted && p.isMuted;
                isConferenceDeafened = isConferenceDeafened && p.isDeafened;
                isConferenceVideo |= p.isSendingVideo();
            } else {
                // only update
                participant.update(p);
                participant.keep = true;
                ps[psIdx++] = participant;

                isConferenceMuted = isConferenceMuted && participant.isMuted;
                isConferenceDeafened = isConferenceDeafened && participant.isDeafened;
                isConferenceVideo |= participant.isSendingVideo();
            }
        }


        //remove un-keep participants
        for (int i = 0; i < participants.size(); ) {
            participant = participants.valueAt(i);
            if (!participant.keep) {
                log.d("Removing participant id:%d uid:%s", participant.id, participant.uid());
                participant.teardown();
                participants.remove(participant.id);
                // Also drops the cached video frame for the removed id.
                call.frameFetcher.videoFrameCache.remove(participant.id);
                // same index again: the next entry has moved into it
            } else {
                // Cleared so a participant missing from the next list is removed then.
                participant.keep = false;
                i++;
            }
        }

        // Trims unused slots: a three-entry list that includes myself leaves psIdx at 2, so two
        // participants remain.
        ps = Arrays.copyOf(ps, psIdx);
        participantsArray = ps;
        activeSpeaker = ps.length == 0 ? null : ps[0];
        isMuted = isConferenceMuted;
        isDeafened = isConferenceDeafened;

        // The event carries the same array that participants() returns.
        rtcc.bus.post(new ParticipantsEvent(call, ps));

        // The video module is called only when the receiving status actually changes.
        if (call.videoModule.isReceiving() != isConferenceVideo) {
            call.videoModule.updateReceivingStatus(isConferenceVideo);
        }
    }

    /**
     * Same checks and behavior as deafen, using MUTEALL and UNMUTEALL.
     */
    public void mute(boolean mute) {
        if (log.d()) {
            log.d("mute(%b)", mute);
        }

        if (ensureNotTeardown() &&
                Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE) &&
                Preconditions.enforceConferenceAdmin(log, this)) {
            if (isMuted == mute) {
                if (mute) {
                    log.i("Conference is already [muted]");
                } else {
                    log.i("Conference is not [muted]");
                }
            }

            if (mute) {
                nativeInterface.control(Control.MUTEALL);
            } else {
                nativeInterface.control(Control.UNMUTEALL);
            }
        }
    }

    /**
     * Unlike mute and deafen it needs no admin check; the stored flag is what isPassiveStreamsOnly
     * returns.
     */
    public void passiveStreamsOnly(boolean enabled) {
        if (log.d()) {
            log.d("passiveStreamsOnly(%b)", enabled);
        }

        if (ensureNotTeardown() &&
                Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            isPassiveStreamsOnly = enabled;
            nativeInterface.passiveStreamsOnly(enabled);
        }
    }

    public void setMirrorMode(boolean enabled) {
        if (log.d()) {
            log.d("setMirrorMode(%b)", enabled);
        }
        // Reaches native with no teardown or status checks.
        nativeInterface.setMirrorMode(enabled);
    }

    public synchronized void teardown() {
        isTeardown = true;
        recordingModule.teardown();
        // Participants are torn down before the map is cleared, under the handlers' lock. Later
        // calls that check ensureNotTeardown return early, and handleParticipants adds no one.
        for (int i = 0; i < participants.size(); i++) {
            participants.valueAt(i).teardown();
        }

        participants.clear();
        // myself and participantsArray are left untouched, so participants() still returns the
        // last array.
        activeSpeaker = null;

    }

    @Nullable
    public Participant activeSpeaker() {
        return activeSpeaker;
    }

    public boolean isDeafened() {
        return isDeafened;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isPassiveStreamsOnly() {
        return isPassiveStreamsOnly;
    }

    @NonNull
    public Participant myself() {
        return myself;
    }

    @Nullable
    public Participant participant(int id) {
        // Searches only the other participants, so it returns null for every id after teardown.
        return participants.get(id);
    }

    @NonNull
    public Participant[] participants() {
        return participantsArray;
    }

    @NonNull
    public RecordingModule recording() {
        return recordingModule;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * JNI sends controls on the call's JNI executor as a Runnable, while passiveStreamsOnly and
     * setMirrorMode call Jni directly on the caller's thread.
     */
    public interface Native {
        Native JNI = new Native() {

            @Override
            public void control(@NonNull final Control ctrl) {
                Call.Native.JNI.executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nSendConfControl(Control.getValue(ctrl));
                    }
                });
            }

            @Override
            public void passiveStreamsOnly(boolean enabled) {
                Jni.nPassiveStreamsOnly(enabled);
            }

            @Override
            public void setMirrorMode(boolean enabled) {
                Jni.nSetMirrorMode(enabled);
            }
        };

        void control(@NonNull Control ctrl);

        void passiveStreamsOnly(boolean enabled);

        void setMirrorMode(boolean enabled);
    }
}
