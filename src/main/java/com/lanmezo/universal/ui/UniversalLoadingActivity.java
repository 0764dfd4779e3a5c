/*
 * Shows a waiting screen while a scenario starts, until a call becomes active or the scenario
 * ends. onCreate and onStart check the scenario and call status and finish early when there is
 * nothing to wait for; otherwise updateUi picks a queue-position, estimated-wait or bare-spinner
 * layout. Bus events delivered between onStart and onStop refresh that layout, show consent and
 * display-name prompts and drive two timeouts: a one-minute timer started in onCreate and an ACD
 * request timer started on the first queue event. Leaving the screen while the scenario is active
 * and no call is active interrupts the scenario, unless the device is locked.
 */
package com.lanmezo.universal.ui;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.steps.AcdHttpCallStep;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.StatusEvent;

public class UniversalLoadingActivity extends AppCompatActivity {

    /**
     * Started once in onCreate with a 60 s span; its 10 s ticks are ignored, and queue, HTTP ACD,
     * ready and active-call events cancel it, as do finish and onDestroy.
     */
    CountDownTimer timeOutCountdownTimer = null;
    /**
     * Created on the first queue event only when the session timeout is positive; it is never
     * reset to null, so later queue events do not reschedule the timeout.
     */
    private Handler acdRequestTimeoutHandler = null;
    /**
     * Action 1 makes this runnable interrupt the scenario and finish when the ACD request timeout
     * expires. The interrupt path posts an action 0 runnable to show the timeout toast.
     */
    private final Runnable acdRequestTimeoutRunnable = new UniversalLoadingActivityRunnable(this, 1
    
    );

    /**
     * Set before finishes that must skip the scenario interruption in onStop, such as an ended
     * call, a call report, a recents launch or a timeout.
     */
    private boolean finishAndIgnoreRtcc;
    private KeyguardManager keyguardManager;
    @Nullable
    private TextView title;
    @Nullable
    private TextView message;
    @Nullable
    private View progress;
    @Nullable
    private UniversalDisplayName universalDisplayName;
    @Nullable
    private LinearLayout load;
    @Nullable
    private DialogFragment consentDialog;

    @Nullable
    public static Intent intent(@NonNull Context context) {
        // Reads the activity class from the manifest metadata under this key, and returns null
        // when none is declared there.
        Class activity = Utils.extractActivityClassFromMetaData(context, "com.lanmezo.universal.LoadingActivity");
        if (activity != null) {
            Intent intent = new Intent(context, activity);
            // NEW_TASK allows starting from a non-activity context, and SINGLE_TOP reuses an
            // instance already on top instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
        return null;
    }

    public static void start(@NonNull Context context) {
        // Does nothing when the loading feature is disabled for this context.
        if(!Feature.LOADING_ACTIVITY.isEnabled(context)) {
            return;
        }
        Intent intent = intent(context);
        // resolveActivity checks that the class is actually declared, since startActivity would
        // otherwise throw.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            // The fade animation is applied only when the resolved class is this default activity.
            if(intent.getComponent().getClassName().equals(UniversalLoadingActivity.class.getName())) {
                context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(
                        context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Universal.logger().d("UniversalLoadingActivity.onCreate() Scenario status is " + Universal.scenario().status());

        // Touches outside a dialog-styled window must not close the screen.
        setFinishOnTouchOutside(false);

        // A relaunch from recents finishes at once, flagged so that onStop does not interrupt the
        // running scenario.
        if (Utils.isLaunchedFromRecents(this)) {
            finishAndIgnoreRtcc();
            return;
        }
        if (finishIfUniversalIsNotLoading()) {
            return;
        }

        setContentView(R.layout.universal_activity_loading);

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        title = findViewById(R.id.universal_loading_title);
        message = findViewById(R.id.universal_loading_message);
        progress = findViewById(R.id.universal_loading_progress);
        universalDisplayName = findViewById(R.id.display);
        // The display-name form stays hidden until a DisplayNameRequestEvent arrives.
        universalDisplayName.setVisibility(View.GONE);
        load = findViewById(R.id.load);

        updateUi();

        if (timeOutCountdownTimer == null) {
            timeOutCountdownTimer = new CountDownTimer(60000, 10000) {
                public void onTick(long millisUntilFinished) {
                    // not needed
                }

                public void onFinish() {
                    // Only a missing call counts as a timeout; if any call object exists, the
                    // timer ends without action.
                    if (Rtcc.instance().call().get() == null) {
                        Toast.makeText(UniversalLoadingActivity.this, R.string.universal_acd_timeout, Toast.LENGTH_LONG).show();
                        Universal.scenario().interrupt();

                        // Finishing with the ignore flag keeps onStop from interrupting the
                        // scenario a second time.
                        finishAfterTimeout(UniversalLoadingActivity.this);

                        Session session = Session.get();
                        if (session != null && session.config.callNotStartedUrl() != null) {
                            String urlToOpen = session.config.callNotStartedUrl();
                            Uri callNotStarted = Uri.parse(urlToOpen);

                            Set<String> parameterNames = callNotStarted.getQueryParameterNames();
                            // Picks the separator for reason=missed: a URL with no query gets
                            // ?reason=missed, while one whose query already holds a=1 gets
                            // &reason=missed appended after it.
                            if (parameterNames.isEmpty()) {
                                urlToOpen = urlToOpen + "?reason=missed";
                            } else {
                                urlToOpen = urlToOpen + "&reason=missed";
                            }

                            // Without an app to open the URL the failure is only logged; the
                            // screen is already finishing.
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                                startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            };
            timeOutCountdownTimer.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so bus events reach this screen only while it
        // is visible.
        Universal.register(this);

        // Status may have changed while the screen was stopped, so it is checked again before
        // redrawing.
        if (finishIfUniversalIsNotLoading()) {
            return;
        }

        updateUi();

        // Re-showing a still-pending consent here restores the dialog when the screen returns to
        // the foreground.
        checkForConsent();
    }

    @Override
    public void onStop() {
        Universal.unregister(this);
        super.onStop();
        // Only a real exit counts: finishes flagged by finishAndIgnoreRtcc and configuration
        // changes are excluded.
        if (!finishAndIgnoreRtcc && !isChangingConfigurations() && isFinishing()) {
            dismissConsentDialog();
            Scenario scenario = Universal.scenario().get();
            Call call = Rtcc.instance().call().get();
            if (scenario != null && scenario.status() == Scenario.Status.ACTIVE &&
                    (call == null || call.status() != Call.Status.ACTIVE)) {
                // On a locked device the scenario is left running so the user can come back after
                // unlocking.
                if (isKeyguardLocked()) {
                    Universal.logger().d("Keyguard is active, wait for user action");
                } else {
                    scenario.interrupt();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimeout();
        cancelTimeoutAcd();
    }

    private boolean finishIfUniversalIsNotLoading() {
        // A missing scenario counts as not loading, so the screen closes.
        boolean notLoading = true;
        Scenario scenario = Universal.scenario().get();
        if (scenario != null) {
            switch (scenario.status()) {
                case ACTIVE:
                case IDLE:
                    // Loading is over once the call is active
                    Call call = Rtcc.instance().call().get();
                    // ACTIVE and IDLE keep the screen until a call reaches ACTIVE; ENDED always
                    // closes it, and any other status keeps it open.
                    notLoading = call != null && call.status() == Call.Status.ACTIVE;
                    break;
                case ENDED:
                    notLoading = true;
                    break;
                default:
                    notLoading = false;
                    break;
            }
        }
        if (notLoading) {
            finishAndIgnoreRtcc();
        }
        return notLoading;
    }

    @Override
    public void finish() {
        // Several paths can finish the screen, so super.finish runs only once, while the timer
        // cancel and fade transition run on every call.
        if (!isFinishing()) {
            super.finish();
        }

        cancelTimeout();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void finishAndIgnoreRtcc() {
        finishAndIgnoreRtcc = true;
        dismissConsentDialog();
        finish();
    }

    private void updateUi() {
        // Priority order: an SDK ACD request, then an HTTP ACD request from the current
        // AcdHttpCallStep, else the bare spinner.
        AcdModule.Request currentAcdRequest = Rtcc.instance().acd().get();
        if (currentAcdRequest != null) {
            updateUiAsIndexedAcd(currentAcdRequest);
            return;
        }
        Scenario scenario = Universal.scenario().get();
        Step step = scenario != null ? scenario.step() : null;
        if (step instanceof AcdHttpCallStep) {
            HttpAcdRequest currentHttpAcdRequest = ((AcdHttpCallStep) step).agentRequest();
            if (currentHttpAcdRequest != null) {
                updateUiAsEstimatedAcd(currentHttpAcdRequest);
                return;
            }
        }
        updateUiAsUndefined();
    }

    private void updateUiAsIndexedAcd(@NonNull AcdModule.Request request) {
        setVisibility(progress, View.VISIBLE);
        // A cancelled request hides title and message but keeps the spinner visible.
        boolean active = !request.isCancelled();
        setText(title, R.string.universal_acd_title);
        setVisibility(title, active ? View.VISIBLE : View.GONE);
        // A ready request shows the ready text; otherwise, for example, index 3 and length 7 are
        // passed as the two queue string arguments.
        setText(message, active ? (
                request.isReady() ? safeGetString(R.string.universal_acd_message_ready) : safeGetString(R.string.universal_acd_message_queue, request.index(), request.length())
        ) : null);
        setVisibility(message, active ? View.VISIBLE : View.GONE);
    }

    private void updateUiAsEstimatedAcd(@NonNull HttpAcdRequest request) {
        setText(title, R.string.universal_acd_title);
        switch (request.status()) {
            // Unavailable or closed states hide the spinner and clear the text, since no wait is
            // in progress.
            case AGENT_UNAVAILABLE:
            case SERVICE_UNAVAILABLE:
            case SERVICE_CLOSED:
                setVisibility(progress, View.GONE);
                setText(message, null);
                break;
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
                // formatElapsedTime takes seconds, so an estimate of 125 is shown as 02:05.
                setText(message, safeGetString(R.string.universal_acd_message_estimated_wait_time,
                        DateUtils.formatElapsedTime(request.estimatedTime())));
                setVisibility(progress, View.VISIBLE);
                break;
            default:
                setText(message, null);
                setVisibility(progress, View.VISIBLE);
        }
        setVisibility(title, View.VISIBLE);
        setVisibility(message, View.VISIBLE);
    }

    private void updateUiAsUndefined() {
        setVisibility(progress, View.VISIBLE);
        setText(title, null);
        setVisibility(title, View.GONE);
        setText(message, null);
        setVisibility(message, View.GONE);
    }

    @Event
    public void onConsentRequestEvent(ConsentRequestEvent consentRequestEvent) {
        showConsentDialog(consentRequestEvent.consent());
    }

    @Event
    public void onDisplayNameRequestEvent(DisplayNameRequestEvent displayNameRequestEvent) {
        askDisplayName(displayNameRequestEvent.displayNameAndLiveTranslation());
    }

    public void askDisplayName(DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        load.setVisibility(View.GONE);
        universalDisplayName.setVisibility(View.VISIBLE);
        // Needs a current Session; the callback runs later from the form and goes through
        // applyDisplayName, which swaps the views back and accepts.
        universalDisplayName.setup(displayNameAndLiveTranslation, Session.get().config.displayNameMode(),
                (displayName, language) -> applyDisplayName(this, displayNameAndLiveTranslation, displayName, language));
    }

    private void cancelTimeoutAcd() {
        if (acdRequestTimeoutHandler != null) {
            acdRequestTimeoutHandler.removeCallbacks(acdRequestTimeoutRunnable);
        }
    }

    private void cancelTimeout() {
        if (timeOutCountdownTimer != null) {
            timeOutCountdownTimer.cancel();
        }
    }

    @Event
    public void onAcdQueueEvent(@NonNull AcdQueueEvent event) {
        // A queue position replaces the 60 s timer with the ACD request timeout.
        cancelTimeout();
        updateUiAsIndexedAcd(event.request());
        startAcdRequestTimeout();
    }

    @Event
    public void onExternalAcdRequest(@NonNull HttpAcdRequest request) {
        cancelTimeout();
        updateUiAsEstimatedAcd(request);
    }

    @Event
    public void onAcdReadyEvent(@NonNull AcdReadyEvent event) {
        cancelTimeout();
        // Once an agent is ready, neither timeout applies.
        cancelTimeoutAcd();
        updateUiAsIndexedAcd(event.request());
    }

    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        // Statuses other than ACTIVE and ENDED leave the screen unchanged.
        switch (event.status()) {
            case ACTIVE:
                cancelTimeout();
                break;
            case ENDED:
                finishAndIgnoreRtcc();
                break;
        }
    }

    @Event
    public void onCallReportEvent(CallReportEvent callReportEvent) {
        finishAndIgnoreRtcc();
    }

    @Event
    public void onScenarioStatusEvent(Scenario.StatusEvent statusEvent) {
        finishIfUniversalIsNotLoading();
    }

    private void startAcdRequestTimeout() {
        if (acdRequestTimeoutHandler == null) {
            Session session = Session.get();
            if (session == null) {
                return;
            }
            // The session value is in seconds: 30 gives 30000 ms, and 0 or less starts no timer.
            int timeout = session.usecase.acdRequestTimeout * 1000;
            if (timeout > 0) {
                acdRequestTimeoutHandler = new Handler(getMainLooper());
                acdRequestTimeoutHandler.postDelayed(acdRequestTimeoutRunnable, timeout);
            }
        }
    }

    private static void setText(@Nullable TextView textView, CharSequence value) {
        if (textView != null) {
            textView.setText(value);
        }
    }

    private void setText(@Nullable TextView textView, @StringRes int resId, Object... formatArgs) {
        setText(textView, safeGetString(resId, formatArgs));
    }

    private void setText(@Nullable TextView textView, @StringRes int resId) {
        setText(textView, safeGetString(resId));
    }

    private static void setVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns null on any resource error, so a bad id only clears the text.
     */
    private CharSequence safeGetString(@StringRes int resId) {
        try {
            return getText(resId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A format error, such as a string expecting more arguments than given, yields null rather
     * than an exception.
     */
    private String safeGetString(@StringRes int resId, Object... formatArgs) {
        try {
            return getString(resId, formatArgs);
        } catch (Exception e) {
            return null;
        }
    }

    private void dismissConsentDialog() {
        if (consentDialog != null) {
            consentDialog.dismiss();
            consentDialog = null;
        }
    }

    @SuppressLint("InlinedApi")
    private boolean isKeyguardLocked() {
        // keyguardManager is set only after onCreate passes its early returns; those returns flag
        // finishAndIgnoreRtcc, which keeps onStop from reaching here.
        return keyguardManager.isKeyguardLocked();
    }

    private synchronized void acceptConsent(Reference.UseCase.Consent consent) {
        // A repeated answer is only logged; the status is still overwritten and a new result
        // posted.
        if (consent.status != Reference.UseCase.Consent.Status.Pending.INSTANCE) {
            Universal.logger().w("Consent already accepted or refused!");
        }
        consent.status = Reference.UseCase.Consent.Status.Accepted.INSTANCE;
        Rtcc.instance().bus().post(new ConsentResultEvent(consent));

    }

    public synchronized void refuseConsent(Reference.UseCase.Consent consent) {
        if (consent.status != Reference.UseCase.Consent.Status.Pending.INSTANCE) {
            Universal.logger().w("Consent already accepted or refused!");
        }
        consent.status = Reference.UseCase.Consent.Status.Refused.INSTANCE;
        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
    }

    private void showConsentDialog(Reference.UseCase.Consent consent) {
        // Dismissing first keeps at most one consent dialog, even when a request event arrives
        // while the onStart dialog is open.
        dismissConsentDialog();
        List<UniversalRichDialogFragment.Action> actions = new ArrayList<>();
        // A button appears only for labels the consent defines; action codes 0, 1 and 2 route to
        // accept, refuse and open terms.
        if (consent.positiveButton != null) {
            actions.add(new UniversalRichDialogFragment.Action(consent.positiveButton, true,
                    new CallbackFunction0(this, consent, 0)));
        }
        if (consent.negativeButton != null) {
            actions.add(new UniversalRichDialogFragment.Action(consent.negativeButton, true,
                    new CallbackFunction0(this, consent, 1)));
        }
        if (consent.termsLabel != null) {
            actions.add(new UniversalRichDialogFragment.Action(consent.termsLabel, true,
                    new CallbackFunction0(this, consent, 2)));
        }
        UniversalRichDialogFragment dialogFragment = new UniversalRichDialogFragment(consent.title, consent.message, actions.toArray(new UniversalRichDialogFragment.Action[0]));
        // Not cancelable, so back presses or outside taps cannot skip the choice.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "ConsentDialogFragment");
        // Kept so dismissConsentDialog can close it on finish or when consent is no longer
        // pending.
        this.consentDialog = dialogFragment;
    }

    private void checkForConsent() {
        Session session = Session.get();
        if (session == null) {
            dismissConsentDialog();
            return;
        }
        Reference.UseCase.Consent consent = session.usecase.guest().consent;
        boolean ignoreConsent = session.config.ignoreConsent();
        // The dialog shows only for a pending consent that the config does not mark as ignored.
        if (consent != null && consent.isPending() && !ignoreConsent) {
            showConsentDialog(consent);
        } else {
            dismissConsentDialog();
        }
    }

    public static void applyDisplayName(UniversalLoadingActivity activity, DisplayNameAndLiveTranslation displayNameAndLiveTranslation, String displayName, Language language) {
        if (displayName != null) {
            // A null name or language leaves the current value untouched.
            Session.get().config.displayName(displayName);
        }
        if (language != null) {
            SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI().selectLanguage(language);
        }
        activity.universalDisplayName.setVisibility(View.GONE);
        activity.load.setVisibility(View.VISIBLE);

        // Accepting comes last, after the values are stored and the loading view is back.
        displayNameAndLiveTranslation.accept();
    }

    public static Unit acceptConsentFromDialog(UniversalLoadingActivity activity, Reference.UseCase.Consent consent) {
        activity.acceptConsent(consent);
        return null;
    }

    public static Unit refuseConsentFromDialog(UniversalLoadingActivity activity, Reference.UseCase.Consent consent) {
        activity.refuseConsent(consent);
        return null;
    }

    public static Unit openTermsUrl(UniversalLoadingActivity activity, Reference.UseCase.Consent consent) {
        // Without a terms URL the button does nothing; a failed launch is only logged.
        Uri termUri = consent.termsUrl != null ? Uri.parse(consent.termsUrl) : null;
        if (termUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, termUri);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static void finishAfterTimeout(UniversalLoadingActivity activity) {
        activity.finishAndIgnoreRtcc();
    }

    public static void interruptScenarioAndFinish(UniversalLoadingActivity activity) {
        // The ACD request timeout toast is posted to the UI thread, then the scenario is
        // interrupted and the screen finished without the ignore flag.
        activity.runOnUiThread(new UniversalLoadingActivityRunnable(activity, 0
        ));
        Universal.scenario().interrupt();
        activity.finish();
    }

    public static void showAcdRequestTimeout(UniversalLoadingActivity activity) {
        Toast.makeText(activity, R.string.universal_acd_request_timeout, Toast.LENGTH_LONG).show();
    }
}
