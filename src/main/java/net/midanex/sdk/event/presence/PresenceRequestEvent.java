/*
 * Presence event mapping user ids to integer presence values, plus a roster flag. The constructor
 * copies the given map into its own HashMap, so later changes to the caller's map do not reach it;
 * values() returns that internal map directly, so changes made through it do.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PresenceRequestEvent {

	@NonNull
	private final Map<String, Integer> values;
	private final boolean isRoster;

	public PresenceRequestEvent(@NonNull final Map<String, Integer> values,
								final boolean isRoster) {
		this.values = new HashMap<>();
		this.values.putAll(values);
		this.isRoster = isRoster;
	}

	private String mapToString() {
		Set<Map.Entry<String, Integer>> entries = values.entrySet();
		// Sixteen characters per entry only presizes the builder; longer output makes it grow.
		StringBuilder stringBuilder = new StringBuilder(entries.size() * 16);
		stringBuilder.append("{");

		boolean firstEntry = true;
		for (Map.Entry<String, Integer> entry : entries) {
			if (firstEntry) {
				firstEntry = false;
			} else {
				stringBuilder.append(", ");
			}
			// Each entry is written as key, an arrow character, then value, in HashMap iteration
			// order, which is unspecified.
			stringBuilder.append(entry.getKey()).append('\u2192').append(entry.getValue());
		}

		return stringBuilder.append("}").toString();
	}

	@Override
	public String toString() {
		return "PresenceRequestEvent{" +
				"values=" + mapToString() +
				", isRoster=" + isRoster +
				'}';
	}

	public final boolean contains(String uid) {
		return values.containsKey(uid);
	}

	public final int get(String uid,
						 int def) {
		// A missing uid yields def, e.g. get("x", 0) returns 0 when x is absent; a present uid
		// returns its stored value.
		return values.containsKey(uid) ? values.get(uid) : def;
	}

	public boolean isRoster() {
		return isRoster;
	}

	@NonNull
	public Map<String, Integer> values() {
		return values;
	}

}
