/*
 * Tests how links map to experiences and how starting a link reaches an activity. kind maps a URI
 * through toExperience and returns the class's simple name, so each assertion names the experience
 * chosen. The assertions follow rule precedence and end with links that no rule accepts, which
 * throw.
 */
package com.lanmezo.core.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException;
import com.lanmezo.extras.debug.Deeplink;
import com.lanmezo.universal.Universal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExperienceMappersTest {

    private static String kind(String link) {
        // Comparing by simple name means the test needs no reference to each experience type.
        return ExperienceMappersKt.toExperience(Uri.parse(link)).getClass().getSimpleName();
    }

    @Test
    public void mapsLinksInOrder() {
        // path "a" and "feature" win over the debug scheme and the login host
        assertEquals("DigitalFlow", kind("debug://x/a/1"));
        assertEquals("Feature", kind("https://login.example/feature"));
        // An opaque debug URI with no host or path maps to developer mode.
        assertEquals("DeveloperMod", kind("debug:options"));
        assertEquals("VisualAssistance", kind("https://x.example/call/1"));
        assertEquals("VisualAssistance", kind("lanmezo://rtcc"));
        // sso on a login host is visual assistance, before the plain login rule
        assertEquals("VisualAssistance", kind("https://login.example/sso?t=1"));
        // Without the sso path, the same login host maps to Login.
        assertEquals("Login", kind("https://login.example/connect"));
        try {
            kind("https://www.example.com/");
            fail();
        } catch (LanmeZoUnknownUrlException expected) {
        }
        try {
            // The narrower visual-assistance mapper rejects a login link that toExperience itself
            // accepts.
            ExperienceMappersKt.toVisualAssistance(Uri.parse("https://login.example/connect"));
            fail();
        } catch (LanmeZoUnknownUrlException expected) {
        }
    }

    @Test
    public void startRoutesThroughTheWrappers() {
        // Universal is initialized with the test application before any start call.
        Universal.init(RuntimeEnvironment.getApplication());
        LanmeZo.INSTANCE.start(Uri.parse("debug:options"), null);
        // Idling the main looper runs any work start queued there before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The developer-mode link opens the Deeplink activity.
        assertEquals(Deeplink.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the optional modules are absent: nothing starts
        LanmeZo.INSTANCE.start(Uri.parse("https://x.example/a/1"), null);
        LanmeZo.INSTANCE.start(Uri.parse("https://x.example/feature/1"), null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
