/*
 * Immutable data channel event wrapping an optional payload byte array.
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelInBandEvent extends DataChannelEvent {

	@Nullable
	private final byte[] payload;

	public DataChannelInBandEvent(@NonNull final DataChannelModule dataChannel,
								  @Nullable final byte[] payload) {
		super(dataChannel);
		this.payload = payload;
	}

	@Override
	public String toString() {
		// Prints the payload length rather than its bytes, with -1 for a null payload so it
		// differs from an empty array, which prints 0.
		return "DataChannelInBandEvent{" +
				"payload=" + (payload == null ? -1 : payload.length) +
				'}';
	}

	/**
	 * Returns the stored array itself, so changes made through it are seen by every holder of this
	 * event.
	 */
	@Nullable
	public byte[] payload() {
		return payload;
	}

}
