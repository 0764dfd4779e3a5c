/*
 * Robolectric tests for DeveloperOptionsActivity, whose preference screens are read and clicked
 * through the fragment held in R.id.fragment. Each test opens the activity through open() or an
 * ActivityController. It then uses pref() to reach rows on whatever screen is current, so after
 * openSubScreen the same helper reads the sub-screen's rows. Stored values are written through
 * Universal.settings() or Debug before the activity opens. A row's side effects are checked on the
 * recorder, the thread's default handler, the started services and StrictMode.
 */
package com.lanmezo.extras.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.DropDownPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.lanmezo.login.EnvironmentLogin;
import com.lanmezo.login.LoginDebugMode;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.UniversalApiStub;
import com.lanmezo.universal.util.UniversalSettings;

import org.junit.Before;
import net.midanex.sdk.Sdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsActivityTest {
    private static final String AGENT = "{\"name\":\"Ada\",\"login\":\"ada@example.com\",\"token\":\"t0k\"}";
    /**
     * Set by open() or by the recreate test; every helper reads through it, so it must be assigned
     * before pref() or screen() is called.
     */
    private DeveloperOptionsActivity activity;

    @Before
    public void setUp() {
        // Initialises Universal with the test application before each test, since the settings and
        // agent calls below go through it.
        Universal.init(RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper afterwards runs work the activity posted while starting.
        activity = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PreferenceFragmentCompat screen() {
        // Idles first so a fragment transaction queued by a row click is committed before the
        // container is looked up; the cast fails if the container holds another kind of fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * T is inferred at the call site, so a row of a different type throws ClassCastException
     * there; a key missing from the current screen yields null.
     */
    private <T extends Preference> T pref(String key) {
        return screen().findPreference(key);
    }

    private PreferenceFragmentCompat openSubScreen(String key) {
        // The click queues the sub-screen's transaction, and screen() idles it in before returning
        // the new fragment.
        pref(key).performClick();
        return screen();
    }

    @Test
    public void rowsShowStoredValuesAndBootstrapSetsItsSetAndHides() {
        // Stored before open() so the rows read these values while the screen is built; Log.DEBUG
        // shows as the entry "Debug".
        Universal.settings().loggerVerbosity().set(Log.DEBUG);
        Debug.instance(RuntimeEnvironment.getApplication()).fcmMessages().set(true);
        open();
        assertEquals("Debug", this.<DropDownPreference>pref("debug_loggerVerbosity").getValue());
        assertTrue(this.<SwitchPreference>pref("debug_fcm").isChecked());
        assertFalse(this.<SwitchPreference>pref("debug_logcat").isChecked());
        assertEquals("Unavailable", pref("more_agent").getSummary());
        assertTrue(pref("debug_bootstrap").isVisible());

        // Bootstrap turns on the five switches listed below, raises logger verbosity to
        // Log.VERBOSE and enables the API interceptor. It then hides itself because its whole set
        // is on.
        pref("debug_bootstrap").performClick();
        for (String key : new String[]{"debug_logcat", "debug_web_view", "debug_apiInterceptor", "debug_notification", "debug_exception"}) {
            assertTrue(key, this.<SwitchPreference>pref(key).isChecked());
        }
        assertEquals(Log.VERBOSE, (int) Universal.settings().loggerVerbosity().get());
        assertTrue(Universal.settings().apiInterceptor().get());
        assertFalse(pref("debug_bootstrap").isVisible());
        // the set took effect
        assertTrue(LogcatRecorder.isRecording());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandler);
        assertEquals(PermanentNotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // leaving the set shows it again
        pref("debug_logcat").callChangeListener(false);
        assertTrue(pref("debug_bootstrap").isVisible());
        assertFalse(LogcatRecorder.isRecording());
        // Clears the stored uncaught-exception-handler flag that the bootstrap turned on.
        Debug.instance(RuntimeEnvironment.getApplication()).uncaughtExceptionHandler().set(false);
    }

    @Test
    public void infoMenuIsAddedOnceAndOpensTheAppSettings() {
        open();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Called twice so that a prepare step adding the item again would show up as a second
        // entry in the menu.
        activity.onPrepareOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aRecreatedActivityKeepsItsSubScreen() {
        // The controller is kept because recreate() needs it; get() after recreate returns the new
        // activity instance.
        ActivityController<DeveloperOptionsActivity> controller = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup();
        activity = controller.get();
        openSubScreen("more_rtcc");
        activity = controller.recreate().get();
        // The recreated activity shows the sub-screen and its title, not the root; navigating up
        // pops back to the root and its title.
        assertTrue(screen() instanceof DeveloperOptionsActivity.RtccFragment);
        assertEquals("Rtcc", activity.getTitle().toString());
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(screen() instanceof DeveloperOptionsActivity.DebugFragment);
        assertEquals("Developer options", activity.getTitle().toString());
    }

    @Test
    public void strictModeToggleSetsThePolicies() {
        open();
        // ThreadPolicy is compared through toString(), LAX being the policy expected when the
        // toggle is off.
        String lax = StrictMode.ThreadPolicy.LAX.toString();
        assertTrue(pref("debug_strictMode").callChangeListener(true));
        assertNotEquals(lax, StrictMode.getThreadPolicy().toString());
        assertTrue(pref("debug_strictMode").callChangeListener(false));
        assertEquals(lax, StrictMode.getThreadPolicy().toString());
    }

    @Test
    public void subScreensOpen() {
        open();
        // Each pair is a row on the root screen and a row on the sub-screen it opens whose summary
        // must be set.
        String[][] screens = {{"more_rtcc", "rtcc_status"}, {"more_device", "device_model"}, {"more_application", "application_packageName"}, {"more_universal", "universal_status"}};
        for (String[] screen : screens) {
            PreferenceFragmentCompat sub = openSubScreen(screen[0]);
            assertNotNull(screen[1], sub.findPreference(screen[1]).getSummary());
            // Pops the sub-screen so the next row key resolves on the root screen again.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        // The application row's summary spans several lines, and the first is the package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), pref("more_application").getSummary().toString().split("\n")[0]);
    }

    @Test
    public void environmentSwitchResetsBothBaseUrlsAndTheLoginUrl() {
        open();
        openSubScreen("more_universal");
        UniversalSettings settings = Universal.settings();
        // The listener gets the enum constant's name as a string. Accepting it rewrites the
        // default environment, the API base URL setting and its text field, the login URL and the
        // login debug URL together.
        assertTrue(pref("universal_defaultEnvironment").callChangeListener("QUALIF"));
        assertEquals(Environment.QUALIF, settings.defaultEnvironment().get());
        assertEquals(Environment.QUALIF.baseUrl(), settings.apiBaseUrl().get());
        assertEquals(Environment.QUALIF.baseUrl(), this.<EditTextPreference>pref("universal_apiBaseUrl").getText());
        assertEquals(EnvironmentLogin.QUALIF.INSTANCE.getBaseUrl(), settings.apiLoginUrl().get());
        assertEquals(EnvironmentLogin.QUALIF.INSTANCE.getBaseUrl(), LoginDebugMode.INSTANCE.getDebugUrl());
        // A name that is not an Environment constant is rejected, so the listener returns false.
        assertFalse(pref("universal_defaultEnvironment").callChangeListener("MARS"));
    }

    @Test
    public void urlFieldsFlagInvalidUrls() {
        open();
        DeveloperOptionsActivity.UniversalFragment fragment = (DeveloperOptionsActivity.UniversalFragment) openSubScreen("more_universal");
        EditText field = new EditText(activity);
        // setupUrlEditText is static and takes the fragment with any EditText, so a bare field is
        // enough to watch its validation. Text that is not a URL sets an error, and an address
        // with host and port clears it.
        DeveloperOptionsActivity.UniversalFragment.setupUrlEditText(fragment, field);
        field.setText("not a url");
        assertNotNull(field.getError());
        field.setText("http://127.0.0.1:8080/");
        assertNull(field.getError());
    }

    @Test
    public void agentScreenRefreshesAndDeletesTheHeldAgent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the stored agent is in place before the activity reads
        // it.
        app.getSharedPreferences("universal_agent", Context.MODE_PRIVATE).edit().putString("agent", AGENT).commit();
        // Body served by the stub: the same agent plus a consent title and one use case.
        String answer = "{\"agent\":" + AGENT + ",\"consent\":{\"title\":\"Video consent\"},\"usecases\":[{\"id\":\"u1\",\"name\":\"Support\"}]}";
        try (UniversalApiStub api = new UniversalApiStub("t0k", answer)) {
            Universal.settings().apiBaseUrl().set(api.baseUrl());
            // Both base URLs point at the stub, so requests from either client land on it.
            com.lanmezo.httpclient.di.HttpClientModule.Companion.initDeveloperBaseUrl(api.baseUrl());
            open();
            // With an agent stored, the row summary is the agent's login instead of "Unavailable".
            assertEquals("ada@example.com", pref("more_agent").getSummary());
            Fragment agent = openSubScreen("more_agent");
            assertEquals("Ada", pref("agent_identity_name").getSummary());
            // Consent stays hidden until a refresh brings it in.
            assertFalse(pref("agent_consent_category").isVisible());

            agent.onOptionsItemSelected(new RoboMenuItem(R.id.universal_extras_debug_agent_refresh));
            // The assertions that follow read rows of the consent category, so they run only after
            // Sdk.waitFor has been given the visibility check.
            Sdk.waitFor(() -> pref("agent_consent_category").isVisible());
            assertEquals("Video consent", pref("agent_consent_title").getSummary());
            assertEquals("Support", this.<androidx.preference.PreferenceCategory>pref("agent_usecases_category").getPreference(0).getTitle());

            agent.onOptionsItemSelected(new RoboMenuItem(R.id.universal_extras_debug_agent_delete));
            Sdk.waitFor(() -> !Universal.agent().isAvailable());
            assertFalse(Universal.agent().isAvailable());
            // Exactly two requests reached the stub over the whole test, and deleting the agent
            // returns to the root screen.
            assertEquals(2, api.requestCount());
            assertTrue(screen() instanceof DeveloperOptionsActivity.DebugFragment);
        }
    }
}
