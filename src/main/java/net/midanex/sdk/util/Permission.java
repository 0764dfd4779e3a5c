package net.midanex.sdk.util;

import android.Manifest;

import androidx.annotation.NonNull;

/** Android permissions the SDK checks before it works. */
public enum Permission {
    INTERNET(Manifest.permission.INTERNET),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    MODIFY_AUDIO_SETTINGS(Manifest.permission.MODIFY_AUDIO_SETTINGS);

    /** The manifest name of the permission */
    @NonNull
    public final String value;

    Permission(@NonNull String value) {
        this.value = value;
    }
}
