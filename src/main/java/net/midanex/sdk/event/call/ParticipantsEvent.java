/*
 * Event carrying an array of a call's participants; the array is kept and returned without a copy,
 * and toString prints each element through Arrays.toString.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class ParticipantsEvent extends CallEvent {

	@NonNull
	private final Participant[] participants;

	public ParticipantsEvent(final Call call,
					@NonNull final Participant[] participants) {
		super(call);
		this.participants = participants;
	}

	@Override
	public String toString() {
		return "ParticipantsEvent{" +
				"call=" + call.id() +
				", participants=" + Arrays.toString(participants) +
				'}';
	}

	@NonNull
	public Participant[] participants() {
		return participants;
	}

}
