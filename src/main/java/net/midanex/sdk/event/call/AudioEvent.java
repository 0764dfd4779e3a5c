/*
 * Immutable call event carrying the mute state of one call's recorder and player; toString
 * identifies the call only by its id.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class AudioEvent extends CallEvent {

	private final boolean isPlayerMuted;
	private final boolean isRecorderMuted;

	/**
	 * Arguments come recorder first, then player, the reverse of the field order, so callers must
	 * keep that order.
	 */
	public AudioEvent(final Call call,
					  final boolean isRecorderMuted,
					  final boolean isPlayerMuted) {
		super(call);
		this.isRecorderMuted = isRecorderMuted;
		this.isPlayerMuted = isPlayerMuted;
	}

	@Override
	public String toString() {
		return "AudioEvent{" +
				"call=" + call.id() +
				", isRecorderMuted=" + isRecorderMuted +
				", isPlayerMuted=" + isPlayerMuted +
				'}';
	}

	public boolean isPlayerMuted() {
		return isPlayerMuted;
	}

	public boolean isRecorderMuted() {
		return isRecorderMuted;
	}

}
