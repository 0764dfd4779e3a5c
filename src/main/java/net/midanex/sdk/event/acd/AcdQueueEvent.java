/*
 * Immutable event holding the ACD request whose queue position moved; toString relies on the
 * request's own toString, and subscribers read the new position from the request.
 */
package net.midanex.sdk.event.acd;

import androidx.annotation.NonNull;

import net.midanex.sdk.AcdModule;

/** The queue position of the ACD request changed. */
public final class AcdQueueEvent {

	@NonNull
	private final AcdModule.Request request;

	public AcdQueueEvent(@NonNull final AcdModule.Request request) {
		this.request = request;
	}

	@Override
	public String toString() {
		return "AcdQueueEvent{" +
				"request=" + request +
				'}';
	}

	@NonNull
	public AcdModule.Request request() {
		return request;
	}

}
