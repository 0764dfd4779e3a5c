package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/** A decoded frame, built by native code: a participant's video, the share or a progressive image. */
@Keep
public final class Frame {
    public final int id;
    @NonNull
    public final Bitmap bitmap;

    @Keep
    public Frame(int id, @NonNull Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
