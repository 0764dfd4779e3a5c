/*
 * Adds, removes or clears the users of the roster by forwarding to the engine. add and remove
 * validate through check, which throws before any state check, so bad uids fail even while
 * disconnected. Each operation then returns false without calling the engine unless the SDK is
 * connected and the user registered; otherwise it returns the engine's result.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

/** The user's roster: the users whose presence it follows. Changes come back as RosterEvents. */
public class RosterModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.PRESENCE);

    public interface Native {
        Native JNI = new Native() {
            @Override
            public boolean add(@NonNull String... uids) {
                return Jni.nRosterAdd(uids);
            }

            @Override
            public boolean remove(@NonNull String... uids) {
                return Jni.nRosterRemove(uids);
            }

            @Override
            public boolean clear() {
                return Jni.nRosterClear();
            }
        };

        boolean add(@NonNull String... uids);

        boolean remove(@NonNull String... uids);

        boolean clear();
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    public RosterModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Null or empty input throws a NullPointerException. After consolidation by the helper, an
     * empty result throws an IllegalArgumentException, and the consolidated array is what the
     * engine receives.
     */
    private String[] check(String[] uids) {
        if (Utils.isVarargsNullOrEmpty(uids)) throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
        uids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);
        if (uids.length == 0) throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
        return uids;
    }

    /**
     * The user status is checked only when the connection check passes, because && stops at the
     * first false.
     */
    private boolean isRegistered() {
        return Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) &&
                Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED);
    }

    public boolean add(String... uids) {
        uids = check(uids);
        return isRegistered() && nativeInterface.add(uids);
    }

    public boolean remove(String... uids) {
        uids = check(uids);
        return isRegistered() && nativeInterface.remove(uids);
    }

    /**
     * clear takes no uids, so only the state checks apply.
     */
    public boolean clear() {
        return isRegistered() && nativeInterface.clear();
    }
}
