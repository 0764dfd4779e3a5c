/*
 * Event carrying the other participants with the active speaker first. The array is stored and
 * returned as given, without a copy, so any change made to it by the poster or a subscriber is
 * seen by everyone holding the event.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

/**
 * The other participants in speaking order, the active speaker first.
 */
public final class FloorEvent extends CallEvent {

	@NonNull
	private final Participant[] participants;

	public FloorEvent(final Call call,
					@NonNull final Participant[] participants) {
		super(call);
		this.participants = participants;
	}

	@Override
	public String toString() {
		return "FloorEvent{" +
				"call=" + call.id() +
				", participants=" + Arrays.toString(participants) +
				'}';
	}

	@NonNull
	public Participant[] participants() {
		return participants;
	}

}
