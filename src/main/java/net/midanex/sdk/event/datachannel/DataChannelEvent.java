/*
 * Base of data channel events, holding the module they concern; unlike CallEvent the field is
 * private, so subclasses read it through dataChannel().
 */
package net.midanex.sdk.event.datachannel;

import androidx.annotation.NonNull;

import net.midanex.sdk.DataChannelModule;

/** An event of the data channel. */
public abstract class DataChannelEvent {

	@NonNull
	private final DataChannelModule dataChannel;

	protected DataChannelEvent(@NonNull final DataChannelModule dataChannel) {
		this.dataChannel = dataChannel;
	}

	@NonNull
	public DataChannelModule dataChannel() {
		return dataChannel;
	}

}
