/*
 * Immutable call event saying whether the given call is being recorded; toString shows only the
 * call id and this one flag.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class RecordingEvent extends CallEvent {

	private final boolean isRecording;

	public RecordingEvent(final Call call,
						  final boolean isRecording) {
		super(call);
		this.isRecording = isRecording;
	}

	@Override
	public String toString() {
		return "RecordingEvent{" +
				"call=" + call.id() +
				", isRecording=" + isRecording +
				'}';
	}

	public boolean isRecording() {
		return isRecording;
	}

}
