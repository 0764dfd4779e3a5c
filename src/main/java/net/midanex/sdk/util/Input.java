package net.midanex.sdk.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Pattern;

/** Formats of the identifiers the SDK takes from its callers; toString() names the format. */
public enum Input {
    /** A user id: 1 to 128 letters, digits or . _ - + @ */
    UID("[A-Za-z0-9._+@-]{1,128}"),
    /** A meeting point hash: 6 to 64 letters or digits */
    HASH("[A-Za-z0-9]{6,64}");

    @NonNull
    private final Pattern pattern;

    Input(@NonNull String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean isValid(@Nullable String value) {
        return value != null && pattern.matcher(value).matches();
    }

    @NonNull
    @Override
    public String toString() {
        return pattern.pattern();
    }
}
