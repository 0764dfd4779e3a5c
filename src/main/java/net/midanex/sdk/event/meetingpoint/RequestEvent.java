/*
 * Immutable meeting point event for a request of one of five types, optionally naming the user
 * involved by uid and display name; toString quotes both, printing 'null' where they are absent.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

public final class RequestEvent extends MeetingPointEvent {

	@Nullable
	private final String displayName;
	@Nullable
	private final String uid;
	@NonNull
	private final Type type;

	/**
	 * Short form for a request with no user attached; uid and displayName are then always null.
	 */
	public RequestEvent(@NonNull final MeetingPoint meetingPoint,
						@NonNull final Type type) {
		super(meetingPoint);
		this.type = type;
		this.uid = null;
		this.displayName = null;
	}

	/**
	 * Full form; either user field may still be passed as null.
	 */
	public RequestEvent(@NonNull final MeetingPoint meetingPoint,
						@NonNull final Type type,
						@Nullable final String uid,
						@Nullable final String displayName) {
		super(meetingPoint);
		this.type = type;
		this.uid = uid;
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return "RequestEvent{" +
				"id='" + meetingPoint().id() + '\'' +
				", type=" + type +
				", uid='" + uid + '\'' +
				", displayName='" + displayName + '\'' +
				'}';
	}

	@Nullable
	public String displayName() {
		return displayName;
	}

	@NonNull
	public Type type() {
		return type;
	}

	@Nullable
	public String uid() {
		return uid;
	}

	public enum Type {
		ACCEPT,
		DENY,
		CANCEL,
		JOIN,
		INVITE
	}
}
