/*
 * Immutable data channel event for a message with an id, an optional uid and an optional payload,
 * which the receiver can acknowledge. ack passes the stored uid and id, plus a caller-chosen flag,
 * to the channel module this event came with.
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelOutOfBandEvent extends DataChannelEvent {

	private final int id;
	@Nullable
	private final byte[] payload;
	@Nullable
	private final String uid;

	public DataChannelOutOfBandEvent(@NonNull final DataChannelModule dataChannel,
									 final int id,
									 @Nullable final String uid,
									 @Nullable final byte[] payload) {
		super(dataChannel);
		this.id = id;
		this.uid = uid;
		this.payload = payload;
	}

	/**
	 * Result is whatever the module's ack returns; the flag is declared 0 to 255, the same range
	 * as the acknowledgement event's flag.
	 */
	public final boolean ack(@IntRange(from = 0, to = 255) final int flag) {
		return dataChannel().ack(uid, id, flag);
	}

	public int id() {
		return id;
	}

	@Override
	public String toString() {
		// Payload is shown as its length, or -1 when it is null.
		return "DataChannelOutOfBandEvent{" +
				"id=" + id +
				", uid='" + uid + '\'' +
				", payload=" + (payload == null ? -1 : payload.length) +
				'}';
	}

	@Nullable
	public byte[] payload() {
		return payload;
	}

	@Nullable
	public String uid() {
		return uid;
	}

}
