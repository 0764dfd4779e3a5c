package net.midanex.sdk.event.call;

/** The progressive images have stopped. */
public final class ProgressivexStopEvent {

	@Override
	public String toString() {
		return "ProgressivexStopEvent{}";
	}

}
