/*
 * Feature flags read from the app's manifest meta-data, each on by default. For LOADING_ACTIVITY
 * the key is com.lanmezo.universal.feature.loading_activity, and only a stored false turns it off.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Feature flags: each is on unless the application's meta-data {@code com.lanmezo.universal.feature.<id>}
 * turns it off.
 */
public enum Feature {
    LOADING_ACTIVITY;

    @NonNull
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isEnabled(@NonNull Context context) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            // Missing meta-data, a missing key or a package that cannot be found all leave the
            // flag on.
            return metaData == null || metaData.getBoolean("com.lanmezo.universal.feature." + id(), true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
