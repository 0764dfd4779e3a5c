/*
 * Guards run before SDK operations. Each enforce method checks one condition on the engine, a
 * call, a user, a conference or a meeting point. On failure it writes an error naming the expected
 * and actual state to the given logger and returns false rather than throwing, so the caller must
 * test the result and stop. Status checks take the allowed statuses as varargs and share isOneOf,
 * and the call status check runs the null call check first.
 */
package net.midanex.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

/**
 * State checks of the SDK's calls. A failed check logs why on the caller's logger and returns
 * false; it never throws.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Compares by identity, which matches each constant of an enum with itself. With an empty
     * expected array nothing matches, so a status check given no statuses always fails.
     */
    private static <T> boolean isOneOf(T value, T[] expected) {
        for (T t : expected) {
            if (t == value) return true;
        }
        return false;
    }

    /**
     * Keeps checking after a failure, so the log names every missing permission rather than only
     * the first; with no permissions passed the result stays true.
     */
    public static boolean enforcePermissions(@NonNull OldLogger log, @NonNull Context context, String tag, @NonNull Permission... permissions) {
        boolean granted = true;
        for (Permission permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission.value) != PackageManager.PERMISSION_GRANTED) {
                log.e("[%s] requires the permission [%s]", tag, permission.value);
                granted = false;
            }
        }
        return granted;
    }

    public static boolean enforceRtccStatus(@NonNull OldLogger log, @NonNull Rtcc rtcc, @NonNull Rtcc.Status... statuses) {
        if (isOneOf(rtcc.status(), statuses)) return true;
        // The allowed statuses print as one bracketed list and the actual status in its own
        // brackets, so the log shows both sides of the mismatch.
        log.e("Rtcc status must be %s but is [%s]", Arrays.toString(statuses), rtcc.status());
        return false;
    }

    public static boolean enforceNoCall(@NonNull OldLogger log, @NonNull Rtcc rtcc) {
        // Passes only when the engine holds no call object at all, whatever that call's status
        // would be.
        if (rtcc.call().get() == null) return true;
        log.e("A call is already in progress");
        return false;
    }

    public static boolean enforceCall(@NonNull OldLogger log, @Nullable Call call) {
        if (call != null) return true;
        log.e("There is no call");
        return false;
    }

    public static boolean enforceCall(@NonNull OldLogger log, @NonNull Rtcc rtcc) {
        // Reuses the null check on the engine's current call, so the message matches the one for a
        // null call passed in directly.
        return enforceCall(log, rtcc.call().get());
    }

    public static boolean enforceCallStatus(@NonNull OldLogger log, @Nullable Call call, @NonNull Call.Status... statuses) {
        // The null check runs first, so a missing call logs that there is none and its status is
        // never read.
        if (!enforceCall(log, call)) return false;
        if (isOneOf(call.status(), statuses)) return true;
        log.e("Call status must be %s but is [%s]", Arrays.toString(statuses), call.status());
        return false;
    }

    public static boolean enforceConferenceAdmin(@NonNull OldLogger log, @NonNull ConferenceModule conference) {
        // Passes when the local participant of the conference is the host.
        if (conference.myself().isHost()) return true;
        log.e("Only the host of the conference may do this");
        return false;
    }

    public static boolean enforceUserStatus(@NonNull OldLogger log, @Nullable User user, @NonNull User.Status... statuses) {
        // A null user fails with its own message before any status is compared.
        if (user == null) {
            log.e("There is no user");
            return false;
        }
        if (isOneOf(user.status(), statuses)) return true;
        log.e("User status must be %s but is [%s]", Arrays.toString(statuses), user.status());
        return false;
    }

    public static boolean enforceMeetingPointStatus(@NonNull OldLogger log, @NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Status... statuses) {
        if (isOneOf(meetingPoint.status(), statuses)) return true;
        log.e("Meeting point status must be %s but is [%s]", Arrays.toString(statuses), meetingPoint.status());
        return false;
    }

    public static boolean enforceMeetingPointHost(@NonNull OldLogger log, @NonNull MeetingPoint meetingPoint) {
        if (meetingPoint.isHost()) return true;
        log.e("Only the host of the meeting point may do this");
        return false;
    }

    public static boolean enforceMeetingPointAttendee(@NonNull OldLogger log, @NonNull MeetingPoint meetingPoint) {
        if (meetingPoint.isAttendee()) return true;
        log.e("Only an attendee of the meeting point may do this");
        return false;
    }
}
