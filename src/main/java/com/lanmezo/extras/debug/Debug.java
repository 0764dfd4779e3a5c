/*
 * Keeps one Debug per application context, made on demand with double-checked locking. Each of its
 * six toggles is a Lazy over one key in a shared private preferences file, built by toggle() with
 * a false supplier and Boolean::valueOf. Five of the toggles carry an effect that switches a tool
 * on or off, while fcmMessages has none and is checked by FcmMessagingService. applyStored re-runs
 * the effects of the toggles stored on. Two static helpers map log levels to names and back.
 */
package com.lanmezo.extras.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.util.Lazy;

import java.util.Arrays;

import timber.log.Timber;

/**
 * The debug toggles, persisted; setting one stores it and switches the tool it stands for.
 */
public final class Debug {
    /**
     * Indexed by level minus Log.VERBOSE, so the order must follow the Log constants VERBOSE (2)
     * through ASSERT (7).
     */
    private static final String[] LEVEL_NAMES = {"Verbose", "Debug", "Info", "Warn", "Error", "Assert"};

    /**
     * Volatile so that the unlocked first read in instance() sees a Debug fully built by another
     * thread.
     */
    private static volatile Debug instance;

    @NonNull private final Context context;
    @NonNull private final Lazy<Boolean> logcatRecorder;
    @NonNull private final Lazy<Boolean> uncaughtExceptionHandler;
    @NonNull private final Lazy<Boolean> permanentNotification;
    @NonNull private final Lazy<Boolean> fcmMessages;
    @NonNull private final Lazy<Boolean> strictMode;
    @NonNull private final Lazy<Boolean> webViewDebugging;

    private Debug(@NonNull Context context) {
        this.context = context;
        // All six toggles share this one private file, and each key names one stored flag.
        final SharedPreferences preferences = context.getSharedPreferences("universal_extras_debug", Context.MODE_PRIVATE);
        logcatRecorder = toggle(preferences, "logcatRecorder", enabled -> {
            if (enabled) LogcatRecorder.cleanOldAndStartRecording();
            else LogcatRecorder.stopRecording();
        });
        uncaughtExceptionHandler = toggle(preferences, "uncaughtExceptionHandler", enabled -> {
            if (enabled) UncaughtExceptionHandler.instance(context).install();
            else UncaughtExceptionHandler.instance(context).uninstall();
        });
        permanentNotification = toggle(preferences, "permanentNotification", enabled -> {
            if (enabled) PermanentNotificationService.start(context);
            else PermanentNotificationService.stop(context);
        });
        // This toggle is given no effect; FcmMessagingService checks its value for each message.
        fcmMessages = toggle(preferences, "fcmMessages", null);
        strictMode = toggle(preferences, "strictMode", Debug::applyStrictMode);
        // setWebContentsDebuggingEnabled is static, so this toggle covers every WebView in the
        // process.
        webViewDebugging = toggle(preferences, "webViewDebugging", WebView::setWebContentsDebuggingEnabled);
    }

    private static Lazy<Boolean> toggle(SharedPreferences preferences, String key, Lazy.Effect<Boolean> effect) {
        return new Lazy<>(preferences, key, () -> Boolean.FALSE, Boolean::valueOf, effect);
    }

    /** The toggles of the application the context belongs to. */
    @NonNull
    public static Debug instance(@NonNull Context context) {
        final Context application = context.getApplicationContext();
        Debug debug = instance;
        // The context is compared by identity, so a different application context builds and
        // caches a new Debug.
        if (debug == null || debug.context != application) {
            synchronized (Debug.class) {
                // Read again under the lock so that threads racing past the first check create
                // only one Debug.
                debug = instance;
                if (debug == null || debug.context != application) {
                    instance = debug = new Debug(application);
                }
            }
        }
        return debug;
    }

    @NonNull
    public static Timber.Tree logger() {
        return Timber.tag("Debug");
    }

    /** "Verbose", "Debug", "Info", "Warn", "Error" or "Assert"; any other level as its number. */
    @NonNull
    public static String logLevelToString(int level) {
        // Example: 4 (Log.INFO) gives LEVEL_NAMES[2], which is Info, while 9 is outside 2..7 and
        // comes back as "9".
        return level >= Log.VERBOSE && level <= Log.ASSERT ? LEVEL_NAMES[level - Log.VERBOSE] : String.valueOf(level);
    }

    /**
     * The level named, in any case, or given as a number.
     *
     * @throws NumberFormatException for anything else
     */
    public static int stringToLogLevel(@NonNull String value) {
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            // Names match in any case, so "warn" gives 2 + 3 = 5.
            if (LEVEL_NAMES[i].equalsIgnoreCase(value)) {
                return Log.VERBOSE + i;
            }
        }
        // Any other text must parse as an integer, which is returned as is, even outside 2..7.
        return Integer.parseInt(value);
    }

    private static void applyStrictMode(boolean enabled) {
        if (!enabled) {
            // Switching off sets both policies to LAX, which drops all detection rather than
            // restoring an earlier policy.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        final StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();
        // The content-URI check is added only on API 28 and later, through CompatHelper.
        if (SdkUtilsKt.isAtLeastSdk28()) {
            CompatHelper.detectContentUriWithoutPermission(vmPolicy);
        }
        StrictMode.setVmPolicy(vmPolicy.build());
    }

    /** Switches on again the tools whose toggle is stored on, e.g. when the app starts. */
    void applyStored() {
        // fcmMessages is left out because it has no effect, and toggles stored off are skipped, so
        // nothing is switched off here.
        for (Lazy<Boolean> toggle : Arrays.asList(logcatRecorder, uncaughtExceptionHandler, permanentNotification, strictMode, webViewDebugging)) {
            if (toggle.get()) {
                toggle.reapply();
            }
        }
    }

    @NonNull public Lazy<Boolean> logcatRecorder() { return logcatRecorder; }
    @NonNull public Lazy<Boolean> uncaughtExceptionHandler() { return uncaughtExceptionHandler; }
    @NonNull public Lazy<Boolean> permanentNotification() { return permanentNotification; }
    @NonNull public Lazy<Boolean> fcmMessages() { return fcmMessages; }
    @NonNull public Lazy<Boolean> strictMode() { return strictMode; }
    @NonNull public Lazy<Boolean> webViewDebugging() { return webViewDebugging; }
}
