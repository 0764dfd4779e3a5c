/*
 * Tests the login URL rewrite and the login screen. overrideLoginUrl appends webview=true to the
 * given link, or to LoginDebugMode's debug URL when one is set. That URL sits in a static field,
 * so the @Before step clears it through reflection and one test's debug URL cannot carry over. The
 * screen test opens LoginActivity on a link and checks what its WebView loaded and its user agent.
 * It then passes an SSO link to the WebView client and expects it to become the Universal
 * scenario's URI.
 */
package com.lanmezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lanmezo.login.ui.LoginActivity;
import com.lanmezo.universal.Universal;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void resetDebugUrl() throws Exception {
        java.lang.reflect.Field field = LoginDebugMode.class.getDeclaredField("debugUrl");
        field.setAccessible(true);
        // A null receiver targets the static field, and null clears the debug URL.
        field.set(null, null);
    }

    @Test
    public void loginUrlIsMarkedAndADebugUrlWins() {
        assertEquals("https://login.example/c?webview=true", LoginUrlInterceptorKt.overrideLoginUrl(Uri.parse("https://login.example/c")));
        LoginDebugMode.INSTANCE.setDebugUrl("https://127.0.0.1/login");
        // The debug URL replaces the given link entirely, and the marker is still appended.
        assertEquals("https://127.0.0.1/login?webview=true", LoginUrlInterceptorKt.overrideLoginUrl(Uri.parse("https://login.example/c")));
    }

    @Test
    public void loginScreenLoadsTheLinkAndHandsSsoToRouting() {
        // Initialises Universal, whose scenario the SSO link is expected to reach.
        Universal.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().setData(Uri.parse("https://login.example/connect"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.loginWebView);
        // The launch intent's data is loaded with the same webview=true marker.
        assertEquals("https://login.example/connect?webview=true", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().startsWith("com.lanmezo.extras.launcher/"));

        Uri sso = Uri.parse("https://login.example/sso?code=1");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(sso));
        // Once it hands the SSO link over, the WebView is hidden rather than loading it.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(sso, Universal.scenario().get().uri());
    }

    /**
     * Builds a GET request for the main frame, with a gesture and no headers, around the given
     * URL.
     */
    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
