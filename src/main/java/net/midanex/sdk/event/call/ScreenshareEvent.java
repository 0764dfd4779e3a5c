/*
 * Immutable call event holding a call's screen-share direction state: whether it is sending and
 * whether it is receiving.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class ScreenshareEvent extends CallEvent {

	private final boolean isReceiving;
	private final boolean isSending;

	/**
	 * Sending is the first flag and receiving the second, the opposite of the field declarations.
	 */
	public ScreenshareEvent(final Call call,
							final boolean isSending,
							final boolean isReceiving) {
		super(call);
		this.isSending = isSending;
		this.isReceiving = isReceiving;
	}

	@Override
	public String toString() {
		return "ScreenshareEvent{" +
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
