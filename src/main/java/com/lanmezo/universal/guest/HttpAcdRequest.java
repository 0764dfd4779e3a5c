package com.lanmezo.universal.guest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The guest's request in a queue of the Universal API (an HTTP ACD): its status and estimated wait.
 * Each update is posted on the bus.
 */
public class HttpAcdRequest {

    public enum Status {
        ATTENDEE_REQUEST, WAITING_TIME, AGENT_READY, AGENT_UNAVAILABLE, SERVICE_UNAVAILABLE, SERVICE_CLOSED
    }

    @Nullable private Status status;
    /** Seconds */
    private long estimatedTime;

    @NonNull
    public Status status() {
        return status != null ? status : Status.ATTENDEE_REQUEST;
    }

    public long estimatedTime() {
        return estimatedTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "HttpAcdRequest{status=" + status() + ", estimatedTime=" + estimatedTime + "}";
    }
}
