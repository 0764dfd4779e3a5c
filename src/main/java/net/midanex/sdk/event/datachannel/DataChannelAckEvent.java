/*
 * Immutable data channel event reporting an acknowledgement: a message id, a flag byte and an
 * optional uid. toString quotes the uid, so a null uid prints as 'null'.
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelAckEvent extends DataChannelEvent {

	/**
	 * The 0 to 255 range is a lint annotation only; the constructor stores whatever int it is
	 * given.
	 */
	@IntRange(from = 0, to = 255)
	private final int flag;
	private final int id;
	@Nullable
	private final String uid;

	/**
	 * Parameter order is id, flag, uid, unlike the out-of-band event's id, uid, payload.
	 */
	public DataChannelAckEvent(@NonNull final DataChannelModule dataChannel,
							   final int id,
							   @IntRange(from = 0, to = 255) final int flag,
							   @Nullable final String uid) {
		super(dataChannel);
		this.id = id;
		this.flag = flag;
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "DataChannelAckEvent{" +
				"id=" + id +
				", uid='" + uid + '\'' +
				", flag=" + flag +
				'}';
	}

	@IntRange(from = 0, to = 255)
	public int flag() {
		return flag;
	}

	public int id() {
		return id;
	}

	@Nullable
	public String uid() {
		return uid;
	}

}
