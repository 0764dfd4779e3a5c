/*
 * Immutable call event holding a call's video direction state, with the same shape and flag order
 * as the screen-share event.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class VideoEvent extends CallEvent {

	private final boolean isReceiving;
	private final boolean isSending;

	/**
	 * Sending is the first flag and receiving the second.
	 */
	public VideoEvent(final Call call,
					  final boolean isSending,
					  final boolean isReceiving) {
		super(call);
		this.isSending = isSending;
		this.isReceiving = isReceiving;
	}

	@Override
	public String toString() {
		return "VideoEvent{" +
				"call=" + call.id() +
				", isSending=" + isSending +
				", isReceiving=" + isReceiving +
				'}';
	}

	public boolean isReceiving() {
		return isReceiving;
	}

	public boolean isSending() {
		return isSending;
	}

}
