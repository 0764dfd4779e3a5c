/*
 * Immutable event carrying the ACD request an agent is ready for; request() returns the very
 * object given to the constructor.
 */
package net.midanex.sdk.event.acd;

import androidx.annotation.NonNull;

import net.midanex.sdk.AcdModule;

/** An agent is ready for the ACD request. */
public final class AcdReadyEvent {

	@NonNull
	private final AcdModule.Request request;

	public AcdReadyEvent(@NonNull final AcdModule.Request request) {
		this.request = request;
	}

	@Override
	public String toString() {
		return "AcdReadyEvent{" +
				"request=" + request +
				'}';
	}

	@NonNull
	public AcdModule.Request request() {
		return request;
	}

}
