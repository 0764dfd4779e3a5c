/*
 * Event posted when a call changes status; the status is fixed at construction, so it stays as
 * posted even if the call's status changes again later.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

/** The call moved to a new status. */
public final class StatusEvent extends CallEvent {

	@NonNull
	private final Call.Status status;

	public StatusEvent(final Call call,
					   @NonNull final Call.Status status) {
		super(call);
		this.status = status;
	}

	@Override
	public String toString() {
		return "StatusEvent{" +
				"call=" + call.id() +
				", status=" + status +
				'}';
	}

	@NonNull
	public Call.Status status() {
		return status;
	}

}
