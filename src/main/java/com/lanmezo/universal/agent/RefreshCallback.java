package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

/** The outcome of {@link AgentManager#refresh}, on the main thread. */
public interface RefreshCallback {
    void onRefreshSuccess(@NonNull Success success);

    void onRefreshError(@NonNull Error error);

    final class Success {
    }

    final class Error {
        @NonNull public final String message;

        public Error(@NonNull String message) {
            this.message = message;
        }
    }
}
