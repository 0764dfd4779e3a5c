/*
 * Event carrying a call's new audio route; the call comes from CallEvent, and toString prints only
 * the call's id next to the route, not the whole call.
 */
package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;

public final class AudioRouteEvent extends CallEvent {

	@NonNull
	private final AudioModule.AudioRoute route;

	public AudioRouteEvent(final Call call,
						   @NonNull final AudioModule.AudioRoute route) {
		super(call);
		this.route = route;
	}

	@Override
	public String toString() {
		return "AudioRouteEvent{" +
				"call=" + call.id() +
				", route=" + route +
				'}';
	}

	@NonNull
	public AudioModule.AudioRoute route() {
		return route;
	}

}
