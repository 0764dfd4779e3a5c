/*
 * Renders the app's launcher icon into a new ARGB bitmap at the icon's own size.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class UiUtils {

    private UiUtils() {
    }

    /** The application's icon drawn into a bitmap. */
    @NonNull
    public static Bitmap applicationBitmapIcon(@NonNull Context context) {
        final Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so each side is kept at 1 pixel or more.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
