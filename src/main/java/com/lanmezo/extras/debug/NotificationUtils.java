package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.util.UiUtils;

/**
 * Helper class for notifications
 */
final class NotificationUtils {

    /**
     * Build the default notification channel.
     *
     * @param context Any context
     */
    public static void buildDefaultNotificationChannel(@NonNull Context context) {
        // Notification channels exist only from API 26. On older releases the call returns without
        // doing anything.
        if (!SdkUtilsKt.isAtLeastSdk26()) return;
        // Creating a channel with an existing id is allowed; the importance is taken only when the
        // channel is first created.
        NotificationChannel defaultChannel = new NotificationChannel(context.getString(R.string.universal_extras_debug_default_notification_channel_id),
                context.getText(R.string.universal_extras_debug_default_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
        defaultChannel.enableVibration(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(defaultChannel);
    }

    /**
     * Cancel the notification having the specified id.
     *
     * @param context        A context.
     * @param notificationId The id
     */
    public static void cancel(@NonNull Context context, int notificationId) {
        // Cancels only untagged notifications; a notification posted with a tag must be cancelled
        // through the tagged overload.
        getNotificationManager(context).cancel(notificationId);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows the notification.
     *
     * @param context        A context.
     * @param notification   The notification to show.
     * @param notificationId The id
     */
    public static void notify(@NonNull Context context, @NonNull Notification notification, int notificationId) {
        getNotificationManager(context).notify(notificationId, notification);
    }

    /**
     * @see #cancel(Context, int)
     */
    public static void cancel(@NonNull Context context, int notificationId, String tag) {
        getNotificationManager(context).cancel(tag, notificationId);
    }

    /**
     * @see #notify(Context, Notification, int)
     */
    public static void notify(@NonNull Context context, @NonNull Notification notification, int notificationId, @NonNull String tag) {
        // The tag and the id together identify the notification, so the same id can be reused
        // under different tags.
        getNotificationManager(context).notify(tag, notificationId, notification);
    }

    private NotificationUtils() {
    }

    @Nullable
    public static Bitmap getLargeIcon(@NonNull Context context) {
        // From API 24 no large icon is set and null is returned. Earlier releases get the
        // application icon as a bitmap.
        return SdkUtilsKt.isAtLeastSdk24() ? null : UiUtils.applicationBitmapIcon(context);
    }
}
