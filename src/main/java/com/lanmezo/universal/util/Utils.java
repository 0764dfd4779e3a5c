/*
 * Static helpers that resolve an activity class from manifest meta-data, detect a launch from the
 * recents screen, and format byte counts for display.
 */
package com.lanmezo.universal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /**
     * The activity class named by the application's meta-data {@code key}, or null when the entry
     * is absent or names no activity.
     */
    @Nullable
    public static Class<? extends Activity> extractActivityClassFromMetaData(@NonNull Context context, @NonNull String key) {
        try {
            final Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            final String name = metaData != null ? metaData.getString(key) : null;
            // A name whose class is not found or is not an Activity yields null rather than an
            // exception.
            return name != null ? Class.forName(name).asSubclass(Activity.class) : null;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    public static boolean isLaunchedFromRecents(@NonNull Activity activity) {
        return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    /** A byte count for people, e.g. 2048 gives "2.0 KB". */
    @NonNull
    public static String bytes2size(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The unit is the highest set bit divided by ten. 2048 has bit 11, giving unit 1, so it
        // prints "2.0 KB"; 1048576 has bit 20, giving unit 2 and "1.0 MB".
        final int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.US, "%.1f %sB", bytes / (double) (1L << (unit * 10)), "KMGTPE".charAt(unit - 1));
    }
}
