/*
 * Immutable presence event announcing one user's presence value, declared in the 0 to 255 range.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class PresenceUpdateEvent {

	@NonNull
	private final String uid;
	/**
	 * The range is a lint hint only; the constructor stores the given int as is.
	 */
	@IntRange(from = 0, to = 255)
	private final int value;

	public PresenceUpdateEvent(@NonNull final String uid,
							   @IntRange(from = 0, to = 255) final int value) {
		this.uid = uid;
		this.value = value;
	}

	@Override
	public String toString() {
		return "PresenceUpdateEvent{" +
				"uid='" + uid + '\'' +
				", value=" + value +
				'}';
	}

	@NonNull
	public String uid() {
		return uid;
	}

	@IntRange(from = 0, to = 255)
	public int value() {
		return value;
	}

}
