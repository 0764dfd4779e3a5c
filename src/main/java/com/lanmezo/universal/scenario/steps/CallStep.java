/*
 * Runs the session's call for a scenario. It connects the RTC SDK unless already connected, then,
 * once CONNECTED, either requests a place in the use case's agent queue or calls the meeting point
 * directly; an AcdReadyEvent triggers the call. The step listens on the bus from start until
 * stop(). stop() ends any call, cancels an unanswered queue request and disconnects; it runs both
 * when the call ends and on interrupt.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.StatusEvent;

/**
 * The session's call through the RTC SDK: connects with the guest's name and language, queues in
 * the use case's queue when it has one, calls the use case's meeting point once an agent is ready;
 * at the call's end posts a {@link CallReportEvent} and disconnects.
 */
public class CallStep extends Step {
    @Nullable protected Scenario scenario;
    @Nullable protected Session session;
    private boolean queued;

    @Override
    protected void start(@NonNull Scenario scenario) {
        this.scenario = scenario;
        // The session comes from Session.get(), which AgentUsecaseStep set before adding this
        // step.
        this.session = Session.get();
        setState(State.RUNNING);
        Universal.register(this);
        final Rtcc rtcc = Rtcc.instance();
        // When the SDK is already connected no status change would arrive, so the CONNECTED
        // handler is run directly.
        if (rtcc.status() == Rtcc.Status.CONNECTED) {
            onRtccStatus(Rtcc.Status.CONNECTED);
            return;
        }
        if (session.token() != null) rtcc.provideRtccJWT(session.token());
        final Language language = SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI().getLanguage();
        rtcc.connect(User.builder()
                .displayName(session.config.displayName())
                .liveTranslationLanguage(language != null ? language.getCode() : null), null);
    }

    @Event
    public void onRtccStatus(Rtcc.Status status) {
        // queued makes the queue or call happen once per step, even if CONNECTED is reported more
        // than once.
        if (status != Rtcc.Status.CONNECTED || queued || state() != State.RUNNING) return;
        queued = true;
        queue();
    }

    /** Waits for an agent, then calls; without a queue, calls at once. */
    protected void queue() {
        final Reference.UseCase.Acd acd = session.usecase.acd;
        if (acd != null) {
            Rtcc.instance().acd().request(acd.accountId, acd.queueId);
        } else {
            call();
        }
    }

    @Event
    public void onAcdReadyEvent(AcdReadyEvent event) {
        if (state() == State.RUNNING) call();
    }

    protected void call() {
        Rtcc.instance().meetingPoint().get(session.usecase.meetingPoint, false).call();
    }

    @Event
    public void onCallStatusEvent(StatusEvent event) {
        if (state() != State.RUNNING) return;
        // An ACTIVE call refreshes the scenario but keeps the step running; only ENDED completes
        // it.
        if (event.status() == Call.Status.ACTIVE) scenario.refresh();
        if (event.status() != Call.Status.ENDED) return;
        Universal.post(new CallReportEvent());
        stop();
        setState(State.DONE);
        scenario.next();
    }

    private void stop() {
        Universal.unregister(this);
        final Rtcc rtcc = Rtcc.instance();
        final Call call = rtcc.call().get();
        if (call != null) call.end();
        final AcdModule.Request request = rtcc.acd().get();
        // A request that is already ready or cancelled is not cancelled again; clear() then drops
        // it either way before disconnecting.
        if (request != null && !request.isReady() && !request.isCancelled()) rtcc.acd().cancel();
        rtcc.acd().clear();
        rtcc.disconnect();
    }

    @Override
    protected void interrupt() {
        stop();
        super.interrupt();
    }
}
