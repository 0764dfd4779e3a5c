/*
 * Immutable meeting point event describing a failed operation: which kind of action failed, plus
 * an optional message. toString identifies the meeting point by its id.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

public final class ErrorEvent extends MeetingPointEvent {

	@NonNull
	private final Action action;
	@Nullable
	private final String message;

	public ErrorEvent(@NonNull final MeetingPoint meetingPoint,
					  @NonNull final Action action,
					  @Nullable final String  message) {
		super(meetingPoint);
		this.action = action;
		this.message = message;
	}

	@Override
	public String toString() {
		return "ErrorEvent{" +
				"id='" + meetingPoint().id() + '\'' +
				", action=" + action +
				", message='" + message + '\'' +
				'}';
	}

	@NonNull
	public Action action() {
		return action;
	}

	@Nullable
	public String message() {
		return message;
	}

	/**
	 * Operation kinds an error can be tagged with; UNKNOWN is an ordinary value, distinct from a
	 * null action.
	 */
	public enum Action {
		UNKNOWN,
		HOST,
		JOIN,
		ACCEPT,
		DENY,
		CANCEL,
		STOP,
		INVITE,
		LOCK,
		LIST,
		DETAILS,
		CREATE,
		UPDATE,
		DELETE
	}

}
