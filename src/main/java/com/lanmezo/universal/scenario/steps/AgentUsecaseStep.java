/*
 * First step of a link's scenario: fetches the session for the link's URI, then on the main thread
 * stores it and adds the matching call step behind itself. It then either waits on the bus for a
 * consent answer or posts a display-name request. Each continuation checks that the step is still
 * RUNNING, so answers that arrive after an interrupt are dropped. done() completes the step and
 * moves the scenario on; a load failure or a refused consent interrupts the whole scenario
 * instead.
 */
package com.lanmezo.universal.scenario.steps;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.UniversalApi;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.ui.CallbackFunction0;

import kotlin.Unit;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the link's session from the Universal API, asks the guest's consent when it is pending and
 * not ignored, then the display name when the session asks for it; adds the call step of the
 * session's queue. A refused consent or a session that does not load ends the scenario.
 */
public class AgentUsecaseStep extends Step {
    private final Handler main = new Handler(Looper.getMainLooper());
    @Nullable private Scenario scenario;
    @Nullable private Session session;
    @Nullable private DisplayNameRequestEvent displayNameRequest;

    @NonNull
    static UniversalApi api() {
        // The client is requested on each call with the base URL and interceptor flag read from
        // settings at that moment, so changed settings apply to the next request.
        return HttpClientModule.Companion.create(UniversalApi.class, Universal.settings().apiBaseUrl().get(),
                Universal.settings().apiInterceptor().get());
    }

    @Override
    protected void start(@NonNull Scenario scenario) {
        this.scenario = scenario;
        setState(State.RUNNING);
        // Clears the previous link's session before loading, so Session.get() does not return it
        // while this one loads.
        Session.set(null);
        api().session(scenario.uri().toString()).enqueue(new Callback<Session>() {
            @Override
            public void onResponse(@NonNull Call<Session> call, @NonNull Response<Session> response) {
                final Session session = response.body();
                // A response without a body, such as one with an HTTP error status, counts as a
                // failure reported with its code, e.g. "HTTP 404".
                if (session == null) {
                    fail("HTTP " + response.code());
                } else {
                    // applied on the main thread, as the bus delivers there
                    main.post(() -> new CallbackFunction0(AgentUsecaseStep.this, session, 3).invoke());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Session> call, @NonNull Throwable t) {
                fail(t.toString());
            }
        });
    }

    private void fail(String reason) {
        Universal.logger().w("Session of " + scenario.uri() + " not loaded: " + reason);
        // The interrupt runs on the main thread and only while RUNNING, so a failure that arrives
        // after the step was interrupted does nothing.
        main.post(() -> {
            if (state() == State.RUNNING) scenario.interrupt();
        });
    }

    public static Unit applySession(AgentUsecaseStep step, Session session) {
        if (step.state() != State.RUNNING) return null;
        step.session = session;
        Session.set(session);
        final Reference.UseCase.Acd acd = session.usecase.acd;
        // The call step is added now, behind this one, so scenario.next() in done() starts it. An
        // HTTP-polled queue gets AcdHttpCallStep; any other case gets CallStep.
        step.scenario.add(acd != null && acd.http ? new AcdHttpCallStep() : new CallStep());
        final Reference.UseCase.Consent consent = session.usecase.guest().consent;
        if (consent != null && consent.isPending() && !session.config.ignoreConsent()) {
            // The step listens on the bus only while a consent answer is awaited;
            // onConsentResultEvent and interrupt unregister it.
            Universal.register(step);
            Universal.post(new ConsentRequestEvent(consent));
        } else {
            step.askDisplayName();
        }
        return null;
    }

    @Event
    public void onConsentResultEvent(ConsentResultEvent event) {
        // The event must carry the very consent object that was posted (reference comparison), so
        // answers for other consents are ignored.
        if (session == null || event.consent() != session.usecase.guest().consent || state() != State.RUNNING) return;
        Universal.unregister(this);
        if (event.consent().status == Reference.UseCase.Consent.Status.Accepted.INSTANCE) {
            askDisplayName();
        } else {
            // Any status other than Accepted ends the whole scenario, not just this step.
            scenario.interrupt();
        }
    }

    private void askDisplayName() {
        final Session.Config config = session.config;
        if (config.displayNameMode() == Session.DisplayNameMode.NONE) {
            done();
        } else {
            // pending until the guest answers, so a loading screen that starts listening later gets it too
            displayNameRequest = new DisplayNameRequestEvent(new DisplayNameAndLiveTranslation(config.displayName(), config.languages(), () -> {
                done();
                return Unit.INSTANCE;
            }));
            Rtcc.instance().bus().postSticky(displayNameRequest);
        }
    }

    private void done() {
        // The display-name callback can fire after an interrupt; this guard keeps it from moving
        // the scenario on.
        if (state() != State.RUNNING) return;
        removeDisplayNameRequest();
        setState(State.DONE);
        scenario.next();
    }

    @Override
    protected void interrupt() {
        Universal.unregister(this);
        removeDisplayNameRequest();
        super.interrupt();
    }

    private void removeDisplayNameRequest() {
        if (displayNameRequest != null) Rtcc.instance().bus().removeSticky(displayNameRequest);
    }
}
