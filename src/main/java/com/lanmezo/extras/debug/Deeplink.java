/*
 * Turns a debug deeplink into changes of app-wide settings and debug toggles. onCreate reads the
 * first path segment, lowercases it and picks one branch. "true" or "false" switch a group of
 * toggles together and then apply any query overrides, and "set" applies only the query
 * parameters. "send" queues a dump-and-send task, and anything else opens the developer options
 * screen. Settings come from Universal.settings() and toggles from Debug.instance(this), and both
 * are written directly by these methods.
 */
package com.lanmezo.extras.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.UniversalSettings;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handles debug deeplinks: the first path segment selects the action, query parameters carry the settings.
 */
public class Deeplink extends Activity {

    /**
     * Sets the whole group to one state, then calls the query-only overload last so explicit
     * parameters win; for example /true?apiInterceptor=false first enables the interceptor and
     * then turns it back off.
     */
    private void setDebugMode(boolean enable, @NonNull Uri uri) {
        UniversalSettings settings = Universal.settings();
        settings.apiInterceptor().set(enable);
        // Enabling raises logging to VERBOSE; disabling drops it to WARN rather than silencing it.
        settings.loggerVerbosity().set(enable ? Log.VERBOSE : Log.WARN);

        Debug debug = Debug.instance(this);
        debug.logcatRecorder().set(enable);
        debug.uncaughtExceptionHandler().set(enable);

        final Set<String> queryParameterNames = uri.getQueryParameterNames();
        // permanentNotification is skipped here when the query names it, because the overload
        // below sets it from the query; every other member of the group is written here and may be
        // written again below.
        if (!queryParameterNames.contains("permanentNotification")) {
            debug.permanentNotification().set(enable);
        }

        setDebugMode(uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing first means this activity never shows a screen of its own; the rest of
        // onCreate still runs because finish() only requests the close.
        finish();

        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        final List<String> paths = uri.getPathSegments();
        String path = (paths != null && !paths.isEmpty() ? paths.get(0) : null);
        if (path == null) {
            path = "";
        }

        // Locale.ROOT makes the match case-insensitive regardless of device language, so /TRUE and
        // /True both reach the "true" case.
        path = path.toLowerCase(Locale.ROOT);
        switch (path) {
            case "true": {
                setDebugMode(true, uri);
                break;
            }
            case "false": {
                setDebugMode(false, uri);
                break;
            }
            case "set": {
                setDebugMode(uri);
                break;
            }
            case "send": {
                AsyncTask.execute(new DumpAndSend(this));
                break;
            }
            // Any unknown or missing segment opens developer options instead of changing settings.
            default: {
                startActivity(DeveloperOptionsActivity.intent(this));
            }
        }
    }

    /**
     * Applies only the keys present in the query and leaves every other setting as it is. Boolean
     * values follow Uri.getBooleanQueryParameter: "false" or "0", in any case, mean false and any
     * other present value means true. So ?strictMode=1 enables and ?strictMode=0 disables. The
     * false default is never reached because each read sits behind a presence check.
     */
    private void setDebugMode(@NonNull Uri uri) {
        final Set<String> queryParameterNames = uri.getQueryParameterNames();
        final UniversalSettings settings = Universal.settings();
        if (queryParameterNames.contains("loggerVerbosity")) {
            // The level text is converted to a log level by Debug.stringToLogLevel.
            settings.loggerVerbosity().set(Debug.stringToLogLevel(uri.getQueryParameter("loggerVerbosity")));
        }
        if (queryParameterNames.contains("apiInterceptor")) {
            settings.apiInterceptor().set(uri.getBooleanQueryParameter("apiInterceptor", false));
        }
        if (queryParameterNames.contains("networkTraffic")) {
            settings.networkTraffic().set(uri.getBooleanQueryParameter("networkTraffic", false));
        }
        if (queryParameterNames.contains("secureScreen")) {
            settings.secureScreen().set(uri.getBooleanQueryParameter("secureScreen", false));
        }
        if (queryParameterNames.contains("onScreenDisplay")) {
            settings.onScreenDisplay().set(uri.getBooleanQueryParameter("onScreenDisplay", false));
        }

        // The keys below go to the debug toggles rather than to the shared settings.
        final Debug debug = Debug.instance(this);
        if (queryParameterNames.contains("logcatRecorder")) {
            debug.logcatRecorder().set(uri.getBooleanQueryParameter("logcatRecorder", false));
        }
        if (queryParameterNames.contains("permanentNotification")) {
            debug.permanentNotification().set(uri.getBooleanQueryParameter("permanentNotification", false));
        }
        if (queryParameterNames.contains("fcmMessages")) {
            debug.fcmMessages().set(uri.getBooleanQueryParameter("fcmMessages", false));
        }
        if (queryParameterNames.contains("strictMode")) {
            debug.strictMode().set(uri.getBooleanQueryParameter("strictMode", false));
        }
        if (queryParameterNames.contains("uncaughtExceptionHandler")) {
            debug.uncaughtExceptionHandler().set(uri.getBooleanQueryParameter("uncaughtExceptionHandler", false));
        }
    }
}
