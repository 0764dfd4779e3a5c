/*
 * Event for one participant of a call whose state changed; toString combines the call's id with
 * the participant's own toString, and participant() returns the object given at construction.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

/** One participant's state changed. */
public final class ParticipantEvent extends CallEvent {

	@NonNull
	private final Participant participant;

	public ParticipantEvent(final Call call,
							@NonNull final Participant participant) {
		super(call);
		this.participant = participant;
	}

	@Override
	public String toString() {
		return "ParticipantEvent{" +
				"call=" + call.id() +
				", participant=" + participant +
				'}';
	}

	@NonNull
	public Participant participant() {
		return participant;
	}

}
