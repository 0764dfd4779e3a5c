/*
 * End-to-end tests of the loading screen over a Guest fixture. The launcher is started the way a
 * push starts it, with url, urlHash and sessionId extras. The intent it starts for
 * UniversalLoadingActivity is then built into a visible activity. The tests walk through the
 * consent dialog, the display-name form, an RTCC queue driven through the JNI shadow's callbacks,
 * an HTTP queue answered by the stub, and the timers that end a scenario. They check views,
 * toasts, started activities and the scenario's status. idleFor advances main-looper time so
 * timers fire without real waiting.
 */
package com.lanmezo.universal.ui;

import static net.midanex.sdk.Sdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanmezo.extras.launcher.UniversalLauncherActivity;
import com.lanmezo.universal.Guest;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ShadowJni;

@RunWith(RobolectricTestRunner.class)
public class UniversalLoadingActivityTest {

    /** A call link opens the loading screen, which follows consent, display name, queue and the call's start. */
    @Test
    public void callLinkTakesTheLoadingScreenThroughConsentQueueAndCall() throws Exception {
        // Pending consent shown to the guest, a REQUIRED display name, and an RTCC queue with
        // account 1 and queue 2.
        try (Guest guest = new Guest(Guest.session("pending", false, "REQUIRED", Guest.RTCC_QUEUE))) {
            ActivityController<UniversalLoadingActivity> controller = open();
            UniversalLoadingActivity screen = controller.get();
            // The progress is shown from the start, before any step has answered.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.universal_loading_progress).getVisibility());

            AlertDialog consent = consentDialog(screen);
            // The session's message contains bold tags. They are rendered rather than shown, so
            // the plain text has none.
            assertEquals("The agent will see your camera.", ((TextView) consent.findViewById(android.R.id.message)).getText().toString());
            consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // terms
            // The terms button opens the session's termsUrl in another activity.
            assertEquals("https://127.0.0.1/terms", shadowOf(screen).getNextStartedActivity().getDataString());
            // Cycling the lifecycle checks that the consent dialog is still there when the screen
            // comes back.
            controller.pause().stop().restart().start().resume();   // back from the terms
            consentDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            View form = screen.findViewById(R.id.display);
            // The form shows up after consent is accepted, so this waits for it.
            waitFor(() -> form.getVisibility() == View.VISIBLE);
            ((EditText) screen.findViewById(R.id.universal_display_name)).setText("Ada");
            ((Spinner) screen.findViewById(R.id.universal_display_name_language)).setSelection(1);
            // Accepting stores the name in the session. Position 1 of the language spinner, "fr"
            // in the session's list, becomes the live-translation language.
            screen.findViewById(R.id.universal_display_name_ok).performClick();
            assertEquals("Ada", Session.get().config.displayName());
            assertEquals("fr", SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI().getLanguage().getCode());

            TextView message = screen.findViewById(R.id.universal_loading_message);
            // Position 1 of 2 comes from the queue, which was requested with account 1 and queue 2
            // from RTCC_QUEUE.
            waitFor(() -> message.getText().toString().equals("You are number 1 of 2 in the queue."));
            assertTrue(ShadowJni.calls.contains("nAcdRequest(1, 2)"));
            // the app started again meanwhile: the launcher resumes the scenario's screen and closes
            assertTrue(Robolectric.buildActivity(UniversalLauncherActivity.class).setup().get().isFinishing());
            // The launcher started the loading screen itself, so that start is read from the
            // application.
            assertEquals(UniversalLoadingActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

            Rtcc.instance().jni_acdReadyCB("agent");   // the agent takes the request
            // The attendee call goes to meeting point mp1 from the session. Once the call is
            // ACTIVE, the screen finishes and the scenario stays ACTIVE.
            waitFor(() -> Rtcc.instance().call().get() != null && Rtcc.instance().call().get().status() == Call.Status.ACTIVE);
            assertTrue(screen.isFinishing());
            assertTrue(ShadowJni.calls.contains("nCreateCallAttendee(mp1)"));
            assertEquals(Scenario.Status.ACTIVE, Universal.scenario().status());

            Rtcc.instance().jni_callCB(29440, 1, 0, null);   // the agent hangs up
            waitFor(() -> Universal.scenario().is(Scenario.Status.ENDED));
            // Ending the call posts exactly one CallReportEvent.
            assertEquals(1, guest.events(CallReportEvent.class).size());
        }
    }

    /** When the session loads before the screen listens: the pending display-name request still reaches it. */
    @Test
    public void displayNameAskedBeforeTheScreenListensIsShownWhenItStarts() throws Exception {
        // No consent in the session, so the display name is the first request.
        try (Guest guest = new Guest(Guest.session(null, false, "REQUIRED", Guest.RTCC_QUEUE))) {
            // Only the launcher runs here. The loading screen is built after the request has
            // already been posted.
            Intent intent = launch();
            waitFor(() -> !guest.events(DisplayNameRequestEvent.class).isEmpty());
            UniversalLoadingActivity screen = Robolectric.buildActivity(UniversalLoadingActivity.class, intent).setup().visible().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.display).getVisibility());
            EditText name = screen.findViewById(R.id.universal_display_name);
            // The form is prefilled with the session's displayName.
            assertEquals("Guest", name.getText().toString());

            name.setText("");   // required: the form stays with its error
            screen.findViewById(R.id.universal_display_name_ok).performClick();
            // getError returns a CharSequence, and String.valueOf turns it into the text to
            // compare.
            assertEquals(screen.getString(R.string.universal_display_name_required), String.valueOf(name.getError()));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.display).getVisibility());

            name.setText("Ada");
            screen.findViewById(R.id.universal_display_name_ok).performClick();
            TextView message = screen.findViewById(R.id.universal_loading_message);
            waitFor(() -> message.getText().toString().equals("You are number 1 of 2 in the queue."));
        }
    }

    @Test
    public void sixtySecondsWithoutACallInterruptAndOpenTheMissedUrl() throws Exception {
        // No queue and a consent dialog left unanswered, so no call can start.
        try (Guest guest = new Guest(Guest.session("pending", false, "NONE", null))) {
            UniversalLoadingActivity screen = open().get();
            consentDialog(screen);
            // Sixty seconds of looper time without a call fire the scenario's timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(screen.getString(R.string.universal_acd_timeout), ShadowToast.getTextOfLatestToast());
            assertTrue(Universal.scenario().is(Scenario.Status.ENDED));
            assertTrue(screen.isFinishing());
            // reason=missed is added after callNotStartedUrl's own query with "&".
            assertEquals("https://127.0.0.1/missed?u=1&reason=missed", shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void queueTimeoutOfTheUseCaseInterrupts() throws Exception {
        // The session's use case sets acdRequestTimeout to 30.
        try (Guest guest = new Guest(Guest.session("pending", false, "NONE", Guest.RTCC_QUEUE))) {
            UniversalLoadingActivity screen = open().get();
            consentDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // the queue comes after
            TextView message = screen.findViewById(R.id.universal_loading_message);
            // Waits for a first queue message, so that time is advanced from within the queue
            // step.
            waitFor(() -> message.getText().length() > 0);
            // 29 seconds keep the scenario active, and one more second reaches the 30-second
            // acdRequestTimeout and ends it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertTrue(Universal.scenario().is(Scenario.Status.ACTIVE));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(screen.getString(R.string.universal_acd_request_timeout), ShadowToast.getTextOfLatestToast());
            assertTrue(Universal.scenario().is(Scenario.Status.ENDED));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void httpQueueShowsTheEstimatedWaitThenAnUnavailableServiceAndLeavingInterrupts() throws Exception {
        // Two HTTP queue answers in order: a 150-second wait, then a closed service.
        try (Guest guest = new Guest(Guest.session(null, false, "NONE", Guest.HTTP_QUEUE),
                "{\"status\":\"WAITING_TIME\",\"estimatedTime\":150}", "{\"status\":\"SERVICE_CLOSED\"}")) {
            ActivityController<UniversalLoadingActivity> controller = open();
            UniversalLoadingActivity screen = controller.get();
            TextView message = screen.findViewById(R.id.universal_loading_message);
            View progress = screen.findViewById(R.id.universal_loading_progress);
            // 150 seconds shown as minutes and seconds, 02:30.
            waitFor(() -> message.getText().toString().equals("Estimated wait time: 02:30"));
            assertEquals(View.VISIBLE, progress.getVisibility());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the next poll
            // The closed service hides the progress, empties the message and shows the title, and
            // no call is made.
            waitFor(() -> progress.getVisibility() == View.GONE);
            assertEquals("", message.getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.universal_loading_title).getVisibility());
            assertNull(Rtcc.instance().call().get());

            // Finishing and stopping the screen is enough to end the scenario.
            screen.finish();   // the guest leaves
            controller.pause().stop();
            assertTrue(Universal.scenario().is(Scenario.Status.ENDED));
        }
    }

    /** Starts the app as a push would, and opens the loading screen that it asks for. */
    private ActivityController<UniversalLoadingActivity> open() {
        return Robolectric.buildActivity(UniversalLoadingActivity.class, launch()).setup().visible();
    }

    /** The launcher with the call link in its launch extras, as a push starts it; gives the loading screen's intent. */
    private Intent launch() {
        // The extras carry the push payload keys url, urlHash and sessionId.
        Robolectric.buildActivity(UniversalLauncherActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("url", Guest.LINK).putExtra("urlHash", "h").putExtra("sessionId", "s")).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns the intent only if it targets the loading screen, so a different start fails the
        // test here.
        assertEquals(UniversalLoadingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AlertDialog consentDialog(UniversalLoadingActivity screen) {
        // Waits for the fragment under the tag the consent dialog uses, then reads the dialog from
        // that fragment.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ConsentDialogFragment") != null);
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ConsentDialogFragment");
        return (AlertDialog) fragment.getDialog();
    }
}
