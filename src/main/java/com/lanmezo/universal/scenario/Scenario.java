package com.lanmezo.universal.scenario;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import java.util.ArrayList;
import java.util.List;

/**
 * A visual-assistance scenario for a link: its steps run one after the other; it ends when none is
 * left or it is interrupted.
 */
public class Scenario {

    public enum Status {
        IDLE, ACTIVE, ENDED
    }

    /** Bus event: the scenario's status changed. */
    public static final class StatusEvent {
        @NonNull public final Scenario scenario;
        @NonNull public final Status status;

        StatusEvent(@NonNull Scenario scenario, @NonNull Status status) {
            this.scenario = scenario;
            this.status = status;
        }
    }

    @NonNull protected final Uri uri;
    @Nullable protected final String payload;
    @NonNull protected final List<Step> steps = new ArrayList<>();
    private int index = -1;
    @NonNull private Status status = Status.IDLE;

    public Scenario(@NonNull Uri uri, @Nullable String payload) {
        this.uri = uri;
        this.payload = payload;
        // the session's use case comes first; it adds the call step its queue needs
        steps.add(new AgentUsecaseStep());
    }

    /** Adds a step to run after the ones already there. */
    public synchronized void add(@NonNull Step step) {
        steps.add(step);
    }

    @NonNull
    public Uri uri() {
        return uri;
    }

    /** The push notification payload (JSON) the link came with, if any. */
    @Nullable
    public String payload() {
        return payload;
    }

    @NonNull
    public synchronized Status status() {
        return status;
    }

    /** The running step, if any. */
    @Nullable
    public synchronized Step step() {
        return status == Status.ACTIVE && index >= 0 && index < steps.size() ? steps.get(index) : null;
    }

    public void start() {
        setStatus(Status.ACTIVE);
        resume();
        next();
    }

    /** Runs the next step, or ends the scenario when none is left. */
    public void next() {
        final Step step;
        synchronized (this) {
            if (status != Status.ACTIVE) {
                return;
            }
            index++;
            step = index < steps.size() ? steps.get(index) : null;
        }
        if (step == null) {
            setStatus(Status.ENDED);
        } else {
            step.start(this);
        }
    }

    /** Brings the loading screen back while the call is not active. */
    public void resume() {
        final Call call = Rtcc.instance().call().get();
        if (call == null || call.status() != Call.Status.ACTIVE) {
            UniversalLoadingActivity.start(Universal.context());
        }
    }

    public void interrupt() {
        final Step step = step();
        if (step != null) {
            step.interrupt();
        }
        if (status() != Status.ENDED) {
            setStatus(Status.ENDED);
        }
    }

    /** Posts the status again, for a change within it (its call going active). */
    public void refresh() {
        Universal.post(new StatusEvent(this, status()));
    }

    private void setStatus(@NonNull Status status) {
        synchronized (this) {
            this.status = status;
        }
        Universal.post(new StatusEvent(this, status));
    }
}
