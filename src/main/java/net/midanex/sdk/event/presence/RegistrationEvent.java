/*
 * Immutable presence event reporting a registration result as a user status together with a roster
 * entry count.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import net.midanex.sdk.User;

public final class RegistrationEvent {

	@NonNull
	private final User.Status status;
	@Size(min = 0)
	private final int rosterLength;

	public RegistrationEvent(@NonNull final User.Status status,
							 @Size(min = 0) final int rosterLength) {
		this.status = status;
		this.rosterLength = rosterLength;
	}

	@Override
	public String toString() {
		return "RegistrationEvent{" +
				"status=" + status +
				", rosterLength=" + rosterLength +
				'}';
	}

	@Size(min = 0)
	public int rosterLength() {
		return rosterLength;
	}

	@NonNull
	public User.Status status() {
		return status;
	}

}
