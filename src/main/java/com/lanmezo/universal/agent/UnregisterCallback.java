/*
 * Success carries no data. Error carries a message: "No agent registered", the failure's text, or
 * "HTTP" followed by the status code.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

/** The outcome of {@link AgentManager#unregister}, on the main thread. */
public interface UnregisterCallback {
    void onUnregisterSuccess(@NonNull Success success);

    void onUnregisterError(@NonNull Error error);

    final class Success {
    }

    final class Error {
        @NonNull public final String message;

        public Error(@NonNull String message) {
            this.message = message;
        }
    }
}
