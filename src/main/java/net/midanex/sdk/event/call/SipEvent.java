/*
 * Call event pairing a call with a SIP id string; unlike the other call events it is not final, so
 * it can be subclassed.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public class SipEvent extends CallEvent {

	private final String sipId;

	public SipEvent(final Call call,
					final String sipId) {
		super(call);
		this.sipId = sipId;
	}

	@Override
	public String toString() {
		return "SipEvent{" +
				"call=" + call.id() +
				", sipId='" + sipId + '\'' +
				'}';
	}

	public String sipId() {
		return sipId;
	}

}
