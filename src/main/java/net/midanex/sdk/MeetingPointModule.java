/*
 * Keeps the known meeting points in a map by id and turns the engine's meeting point callbacks
 * into state changes and bus events. Every public method is synchronized, so get, teardown and the
 * handlers use the map one at a time. A meeting point enters the map through get, a config or a
 * control callback. It leaves through a DELETE config, a STOPPED control or teardown. handleError
 * never adds to the map.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.MeetingPointEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.util.OldLogger;

/**
 * Keeps the meeting points by id and applies the engine's callbacks to them: configs (details,
 * urls, deletion) and status and lock controls are posted as MeetingPointEvents, requests of
 * other users as RequestEvents, failures as ErrorEvents.
 */
public class MeetingPointModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.MEETING_POINT);

    @NonNull
    private final Rtcc rtcc;
    private final Map<String, MeetingPoint> meetingPoints = new HashMap<>();

    public MeetingPointModule(@NonNull Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    /** The meeting point with this id, made with the given role when the module has none. */
    @NonNull
    public synchronized MeetingPoint get(@NonNull String id, boolean isHost) {
        // The same id always returns the same instance; isHost counts only when the entry is first
        // made, and later calls keep the stored role.
        MeetingPoint meetingPoint = meetingPoints.get(id);
        if (meetingPoint == null) {
            meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, id, isHost);
            meetingPoints.put(id, meetingPoint);
        }
        return meetingPoint;
    }

    /**
     * Every known meeting point is set to STOPPED before the map is emptied, so later lookups
     * build new instances.
     */
    public synchronized void teardown() {
        for (MeetingPoint meetingPoint : meetingPoints.values()) {
            meetingPoint.updateStatus(MeetingPoint.Status.STOPPED);
        }
        meetingPoints.clear();
    }

    public synchronized void handleConfig(int param, @Nullable Object data) {
        final MeetingPoint meetingPoint;
        // An id not yet known is made with isHost true, for details and url data alike.
        if (data instanceof MeetingPoint.DataDetails) {
            meetingPoint = get(((MeetingPoint.DataDetails) data).mpid, true);
            meetingPoint.handle((MeetingPoint.DataDetails) data);
        } else if (data instanceof MeetingPoint.DataUrl) {
            meetingPoint = get(((MeetingPoint.DataUrl) data).mpid, true);
            meetingPoint.handle((MeetingPoint.DataUrl) data);
        } else {
            log.w("handleConfig(%s) without details nor url: %s", Constants.MeetingPointConfig.valueOf(param), data);
            return;
        }
        // A DELETE config still applies its data first, then stops and removes the meeting point;
        // the event below carries that same instance, now STOPPED.
        if (param == Constants.MeetingPointConfig.DELETE) stop(meetingPoint);
        rtcc.bus.post(new MeetingPointEvent(meetingPoint));
    }

    public synchronized void handleControl(int param, @Nullable Object data) {
        if (!(data instanceof MeetingPoint.DataControl)) {
            log.w("handleControl(%s) without control data: %s", Constants.MeetingPointControl.valueOf(param), data);
            return;
        }
        final MeetingPoint.DataControl control = (MeetingPoint.DataControl) data;
        // Unlike get, a missing meeting point is built from the control data itself.
        MeetingPoint meetingPoint = meetingPoints.get(control.mpid);
        if (meetingPoint == null) {
            meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, control);
            meetingPoints.put(control.mpid, meetingPoint);
        }
        final RequestEvent.Type request;
        switch (param) {
            // Status and lock controls post a MeetingPointEvent and return; only the request types
            // below reach the RequestEvent after the switch.
            case Constants.MeetingPointControl.HOSTED:
                meetingPoint.updateStatus(MeetingPoint.Status.HOSTED);
                rtcc.bus.post(new MeetingPointEvent(meetingPoint));
                return;
            case Constants.MeetingPointControl.STOPPED:
                stop(meetingPoint);
                rtcc.bus.post(new MeetingPointEvent(meetingPoint));
                return;
            case Constants.MeetingPointControl.LOCKED:
            case Constants.MeetingPointControl.AUTO_ACCEPT:
            case Constants.MeetingPointControl.DEFAULT:
                // updateLock gets the raw control value, which is one of LOCKED, AUTO_ACCEPT or
                // DEFAULT.
                meetingPoint.updateLock(param);
                rtcc.bus.post(new MeetingPointEvent(meetingPoint));
                return;
            // the list answers with the pending requests to join, one each
            case Constants.MeetingPointControl.JOIN:
            case Constants.MeetingPointControl.LIST:
                request = RequestEvent.Type.JOIN;
                break;
            case Constants.MeetingPointControl.ACCEPT:
                request = RequestEvent.Type.ACCEPT;
                break;
            case Constants.MeetingPointControl.DENY:
                request = RequestEvent.Type.DENY;
                break;
            case Constants.MeetingPointControl.CANCEL:
                request = RequestEvent.Type.CANCEL;
                break;
            case Constants.MeetingPointControl.INVITE:
                request = RequestEvent.Type.INVITE;
                break;
            default:
                log.w("handleControl(%s) unknown: %s", Constants.MeetingPointControl.valueOf(param), data);
                return;
        }
        // The control's uid and displayname name the other user behind the request.
        rtcc.bus.post(new RequestEvent(meetingPoint, request, control.uid, control.displayname));
    }

    public synchronized void handleError(int cmd, int action, @Nullable String mpid, @Nullable String message) {
        // An unknown or null mpid gets a new meeting point that is not put in the map, so the
        // event always carries one.
        MeetingPoint meetingPoint = mpid == null ? null : meetingPoints.get(mpid);
        if (meetingPoint == null) meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, mpid, false);
        final ErrorEvent.Action[] actions = ErrorEvent.Action.values();
        // action is read as an ordinal of ErrorEvent.Action: values from 1 up to the last index
        // map directly, and anything else becomes UNKNOWN. With five actions, for example, 3 gives
        // the fourth and 7 gives UNKNOWN.
        rtcc.bus.post(new ErrorEvent(meetingPoint, action > 0 && action < actions.length ? actions[action] : ErrorEvent.Action.UNKNOWN, message));
    }

    /**
     * The status changes before removal, so callers post an event for an instance that is STOPPED
     * and no longer in the map.
     */
    private void stop(@NonNull MeetingPoint meetingPoint) {
        meetingPoint.updateStatus(MeetingPoint.Status.STOPPED);
        meetingPoints.remove(meetingPoint.id());
    }
}
