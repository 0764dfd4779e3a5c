/*
 * Immutable presence event describing a roster change as an int delta and a size, neither of which
 * is checked.
 */
package net.midanex.sdk.event.presence;

public final class RosterEvent {

	private final int delta;
	private final int size;

	public RosterEvent(final int delta,
					   final int size) {
		this.delta = delta;
		this.size = size;
	}

	@Override
	public String toString() {
		return "RosterEvent{" +
				"delta=" + delta +
				", size=" + size +
				'}';
	}

	public int delta() {
		return delta;
	}

	public int size() {
		return size;
	}

}
