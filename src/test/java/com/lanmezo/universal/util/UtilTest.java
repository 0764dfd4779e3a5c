/*
 * Checks two utilities under Robolectric. Truss builds a Spanned in which each pushed span covers
 * exactly the text appended while it was pushed. BuildConfigFinder reads static BuildConfig fields
 * by name and gives null for an unknown field or package.
 */
package com.lanmezo.universal.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.lanmezo.extras.debug.DebugProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void trussSpansCoverWhatIsAppendedBetweenPushAndPop() {
        StyleSpan outer = new StyleSpan(0);
        UnderlineSpan inner = new UnderlineSpan();
        // Trace: "a" sits at 0, so outer starts at 1; inner starts at 2 after 'b' and covers "cd"
        // up to 4; append(3) adds the digit at 4, so popping outer ends it at 5; "e" falls outside
        // both spans.
        Spanned text = (Spanned) new Truss().append("a").pushSpan(outer).append('b')
                .pushSpan(inner).append("cd").popSpan().append(3).popSpan().append("e").build();
        assertEquals("abcd3e", text.toString());
        assertArrayEquals(new int[]{1, 5}, new int[]{text.getSpanStart(outer), text.getSpanEnd(outer)});
        assertArrayEquals(new int[]{2, 4}, new int[]{text.getSpanStart(inner), text.getSpanEnd(inner)});
    }

    @Test
    public void buildConfigFinderReadsFieldsAndGivesNullForMissingOnes() {
        // The lookup is keyed by package name, and the asserted value is whatever that package's
        // BuildConfig holds in the test build.
        BuildConfigFinder sdk = new BuildConfigFinder("net.midanex.sdk");
        assertEquals(30040489, sdk.find("VERSION_MUCL"));
        assertNull(sdk.find("NO_SUCH_FIELD"));
        assertNull(new BuildConfigFinder("no.such.pkg").find("VERSION_NAME"));
        // the application's BuildConfig
        BuildConfigFinder app = new BuildConfigFinder(RuntimeEnvironment.getApplication(), DebugProvider.class);
        assertEquals("installed", app.find("FLAVOR"));
        // This finder has FLAVOR, but VERSION_NAME yields null, just as a missing field does for
        // the package-based finder.
        assertNull(app.find("VERSION_NAME"));
    }
}
