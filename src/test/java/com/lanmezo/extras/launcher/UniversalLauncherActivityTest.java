/*
 * Robolectric tests for UniversalLauncherActivity. launch() builds it with a given intent and
 * idles the looper. paste() optionally fills the clipboard before tapping the link button, and
 * nextStarted() pops the next activity intent the application started. The tests check the
 * screen's views, the toasts for bad pastes, the routing of a pasted link to login and of the
 * launch extras into the current scenario, and the tap count that opens the developer options.
 */
package com.lanmezo.extras.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanmezo.extras.debug.Deeplink;
import com.lanmezo.login.ui.LoginActivity;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UniversalLauncherActivityTest {

    /**
     * A null intent is passed straight to buildActivity, which then starts the activity with a
     * default intent.
     */
    private UniversalLauncherActivity launch(Intent intent) {
        UniversalLauncherActivity activity = Robolectric.buildActivity(UniversalLauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so activities started from posted work are queued before one is popped.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void paste(UniversalLauncherActivity activity, String text) {
        // With null the clipboard is left untouched, which in a fresh test means empty.
        if (text != null) {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
        }
        activity.findViewById(R.id.universal_extras_launcher_button_link).performClick();
    }

    @Test
    public void showsTitleMessageAndButtons() {
        UniversalLauncherActivity activity = launch(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_launcher_title).getVisibility());
        assertEquals(activity.getText(R.string.universal_extras_launcher_message).toString(),
                ((TextView) activity.findViewById(R.id.universal_extras_launcher_message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_launcher_button_link).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_launcher_button_browser).getVisibility());
        // no SMS or e-mail app is installed
        assertEquals(View.GONE, activity.findViewById(R.id.universal_extras_launcher_button_sms).getVisibility());
    }

    @Test
    public void pasteToastsOnEmptyClipboardAndUnknownLink() {
        UniversalLauncherActivity activity = launch(null);
        // An empty clipboard and a link matching no known route each raise their own toast.
        paste(activity, null);
        assertEquals(activity.getString(R.string.universal_extras_launcher_empty_clipboard), ShadowToast.getTextOfLatestToast());
        paste(activity, "https://www.example.com/unknown");
        assertEquals(activity.getString(R.string.universal_extras_launcher_url_not_reconized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastedLoginLinkOpensLogin() {
        paste(launch(null), "https://login.videoplatform.example/connect");
        Intent started = nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The pasted link is passed on as the started intent's data.
        assertEquals("https://login.videoplatform.example/connect", started.getDataString());
    }

    @Test
    public void launchExtrasRouteTheUrlWithThePayload() {
        Intent intent = new Intent().putExtra("url", "https://call.example/call/42").putExtra("urlHash", "h").putExtra("sessionId", "s");
        launch(intent);
        Scenario scenario = Universal.scenario().get();
        assertEquals("https://call.example/call/42", scenario.uri().toString());
        // The payload is a JSON object of the three extras in the order url, urlHash, sessionId.
        assertEquals("{\"url\":\"https://call.example/call/42\",\"urlHash\":\"h\",\"sessionId\":\"s\"}", scenario.payload());
    }

    @Test
    public void iconTapsOpenTheDeveloperOptions() {
        UniversalLauncherActivity activity = launch(null);
        // Six taps start nothing; the seventh starts Deeplink with a debug: data URI.
        for (int i = 0; i < 6; i++) activity.findViewById(R.id.universal_extras_launcher_icon).performClick();
        assertNull(nextStarted());
        activity.findViewById(R.id.universal_extras_launcher_icon).performClick();
        Intent started = nextStarted();
        assertEquals(Deeplink.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getDataString().startsWith("debug:"));
    }
}
