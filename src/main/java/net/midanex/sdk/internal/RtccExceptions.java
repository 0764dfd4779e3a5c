package net.midanex.sdk.internal;

import androidx.annotation.NonNull;

/** The exceptions the SDK throws at its callers for bad arguments. */
public final class RtccExceptions {

    private RtccExceptions() {
    }

    @NonNull
    public static NullPointerException newNullPointerException(String message) {
        return new NullPointerException(message);
    }

    @NonNull
    public static IllegalArgumentException newIllegalArgumentException(String message) {
        return new IllegalArgumentException(message);
    }
}
