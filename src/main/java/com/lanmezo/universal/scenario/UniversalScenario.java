/*
 * Keeps at most one scenario and routes status queries, resume and interrupt to it, reporting IDLE
 * and no step when there is none. Starting a link swaps in the new scenario first, then interrupts
 * the replaced one, then starts the new one.
 */
package com.lanmezo.universal.scenario;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the current scenario, the one a new call link replaces.
 */
public final class UniversalScenario {
    @Nullable private Scenario scenario;

    @Nullable
    public synchronized Scenario get() {
        return scenario;
    }

    @NonNull
    public Scenario.Status status() {
        final Scenario scenario = get();
        return scenario != null ? scenario.status() : Scenario.Status.IDLE;
    }

    public boolean is(@NonNull Scenario.Status status) {
        return status() == status;
    }

    @Nullable
    public Step step() {
        final Scenario scenario = get();
        return scenario != null ? scenario.step() : null;
    }

    /** Interrupts the current scenario and starts one for the link. */
    public void start(@NonNull Uri uri, @Nullable String payload) {
        final Scenario next = new Scenario(uri, payload);
        final Scenario previous;
        // The swap is the only write and holds the same monitor as get(), so readers see either
        // the old or the new scenario. The interrupt and the start run after it, outside the lock.
        synchronized (this) {
            previous = scenario;
            scenario = next;
        }
        if (previous != null) {
            previous.interrupt();
        }
        next.start();
    }

    public void resume() {
        final Scenario scenario = get();
        if (scenario != null && scenario.status() == Scenario.Status.ACTIVE) {
            scenario.resume();
        }
    }

    public void interrupt() {
        final Scenario scenario = get();
        if (scenario != null) {
            scenario.interrupt();
        }
    }
}
