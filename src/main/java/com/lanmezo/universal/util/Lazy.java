package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A setting persisted in shared preferences, read when asked for; setting it stores the value
 * and applies its effect.
 */
public class Lazy<T> {

    public interface Default<T> {
        T get();
    }

    public interface Parser<T> {
        T parse(@NonNull String stored);
    }

    public interface Effect<T> {
        void apply(T value);
    }

    @NonNull private final SharedPreferences preferences;
    @NonNull private final String key;
    @NonNull private final Default<T> defaultValue;
    @NonNull private final Parser<T> parser;
    @Nullable private final Effect<T> effect;

    public Lazy(@NonNull SharedPreferences preferences, @NonNull String key, @NonNull Default<T> defaultValue,
                @NonNull Parser<T> parser, @Nullable Effect<T> effect) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.parser = parser;
        this.effect = effect;
    }

    /** The stored value, or the default when nothing is stored. */
    public T get() {
        final String stored = preferences.getString(key, null);
        return stored != null ? parser.parse(stored) : defaultValue.get();
    }

    /** Stores the value (null removes it) and applies its effect. */
    public void set(T value) {
        final SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
        reapply();
    }

    public boolean isStored() {
        return preferences.contains(key);
    }

    /** Applies the effect of the current value again, e.g. when the app starts. */
    public void reapply() {
        if (effect != null) {
            effect.apply(get());
        }
    }
}
