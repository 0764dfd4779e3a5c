package net.midanex.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

/** Helpers for the SDK and the apps that embed it. */
public final class Utils {

    private Utils() {
    }

    /** The label of the application */
    @NonNull
    public static String appName(@NonNull Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The string with its first letter in upper case */
    @Nullable
    public static String capitalize(@Nullable String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    /** Closes, ignoring null and any failure */
    public static void closeSilently(@Nullable Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // nothing to do
        }
    }

    /** The application's version name, or "" when it has none */
    @NonNull
    public static String version(@NonNull Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @NonNull
    public static String packageName(@NonNull Context context) {
        return context.getPackageName();
    }

    public static boolean isVarargsNullOrEmpty(@Nullable Object... values) {
        return values == null || values.length == 0;
    }
}
