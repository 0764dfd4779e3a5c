/*
 * Base of call events, holding the call each concerns; subclasses read the protected field
 * directly.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

/** An event of a call. */
public abstract class CallEvent {

	@NonNull
	protected final Call call;

	protected CallEvent(@NonNull final Call call) {
		this.call = call;
	}

	@NonNull
	public Call call() {
		return call;
	}

}
