/*
 * Event for a meeting point that changed; it holds the meeting point by reference, so toString
 * reads its id, status and lock when it runs, not when the event was posted.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

/** A meeting point changed: its status, lock, details or urls. */
public class MeetingPointEvent {

	@NonNull
	private final MeetingPoint meetingPoint;

	public MeetingPointEvent(@NonNull final MeetingPoint meetingPoint) {
		this.meetingPoint = meetingPoint;
	}

	@Override
	public String toString() {
		return "MeetingPointEvent{" +
				"id='" + meetingPoint.id() + '\'' +
				", status=" + meetingPoint.status() +
				", lock=" + meetingPoint.lock() +
				'}';
	}

	@NonNull
	public MeetingPoint meetingPoint() {
		return meetingPoint;
	}

}
