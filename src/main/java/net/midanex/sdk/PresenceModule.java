/*
 * Checks and forwards presence queries and the user's own presence to the engine, and turns its
 * presence callbacks into bus events. get and set throw on bad arguments before any state check.
 * They then return false without calling the engine unless the SDK is connected and the user
 * registered. Answers to a get arrive one uid at a time and are gathered in pending until the last
 * index, when they are posted together.
 */
package net.midanex.sdk;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.event.presence.PresenceRequestEvent;
import net.midanex.sdk.event.presence.PresenceUpdateEvent;
import net.midanex.sdk.event.presence.RosterEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

/**
 * Presence of users. The engine answers a request entry by entry (index of length), posted
 * together as one PresenceRequestEvent; an entry outside a request (length 0) is an update.
 */
public class PresenceModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.PRESENCE);

    public interface Native {
        Native JNI = new Native() {
            @Override
            public boolean get(@NonNull String... uids) {
                return Jni.nPresenceGet(uids);
            }

            @Override
            public boolean set(int value) {
                return Jni.nPresenceSet(value);
            }
        };

        boolean get(@NonNull String... uids);

        boolean set(int value);
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;
    /** The entries of the request being answered */
    private final Map<String, Integer> pending = new HashMap<>();

    public PresenceModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    private boolean isRegistered() {
        return Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED);
    }

    /** Asks the presence of the given users. */
    public boolean get(String... uids) {
        // Null or empty input throws. The uids are then consolidated by the helper, and if none
        // are left an IllegalArgumentException follows.
        if (Utils.isVarargsNullOrEmpty(uids)) throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
        uids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);
        if (uids.length == 0) throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
        return isRegistered() && nativeInterface.get(uids);
    }

    /** Publishes the presence of the user. */
    public boolean set(@IntRange(from = 0, to = 255) int value) {
        // A value out of range throws instead of returning false; 256 throws, while 255 passes.
        if (value < 0 || value > 255) throw RtccExceptions.newIllegalArgumentException("[value] must be in range [0 - 255] but is [" + value + "]");
        return isRegistered() && nativeInterface.set(value);
    }

    public synchronized void handlePresence(int index, int value, int length, @NonNull String uid, boolean isRoster) {
        if (length == 0) {
            rtcc.bus.post(new PresenceUpdateEvent(uid, value));
            return;
        }
        // A uid that appears twice in one answer keeps its last value.
        pending.put(uid, value);
        // With length 3, indexes 0 and 1 only fill pending, and index 2 posts the event with
        // pending and then clears the map for the next answer.
        if (index + 1 >= length) {
            rtcc.bus.post(new PresenceRequestEvent(pending, isRoster));
            pending.clear();
        }
    }

    /**
     * delta and size are passed on as the engine gives them.
     */
    public void handleRoster(int delta, int size) {
        rtcc.bus.post(new RosterEvent(delta, size));
    }
}
