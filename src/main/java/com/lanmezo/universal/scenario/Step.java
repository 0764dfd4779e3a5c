package com.lanmezo.universal.scenario;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;

/**
 * A step of a {@link Scenario}: it calls {@link Scenario#next()} when it is done.
 */
public abstract class Step {

    public enum State {
        IDLE, RUNNING, DONE, INTERRUPTED
    }

    /** Bus event: a step's state changed. */
    public static final class StateEvent {
        @NonNull public final Step step;
        @NonNull public final State state;

        StateEvent(@NonNull Step step, @NonNull State state) {
            this.step = step;
            this.state = state;
        }
    }

    @NonNull private State state = State.IDLE;

    @NonNull
    public synchronized State state() {
        return state;
    }

    protected void setState(@NonNull State state) {
        synchronized (this) {
            this.state = state;
        }
        Universal.post(new StateEvent(this, state));
    }

    /** Starts the step's work; set RUNNING, then DONE and {@code scenario.next()} at its end. */
    protected abstract void start(@NonNull Scenario scenario);

    protected void interrupt() {
        setState(State.INTERRUPTED);
    }
}
