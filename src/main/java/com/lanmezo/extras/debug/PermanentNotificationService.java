/*
 * Runs as a foreground service whose only job is to keep an ongoing, minimum-priority debug
 * notification on screen. start launches it, using startForegroundService from API 26, and
 * onCreate builds the channel and notification and then calls startForeground. The notification
 * opens the developer options screen and offers a report action handled by DebugIntentService. It
 * also offers a stop action that sends ACTION_STOP back to this service, where onStartCommand
 * clears the permanent-notification setting and drops the foreground notification.
 */
package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;

/**
 * Helper class that maintains a permanent notification
 */
public class PermanentNotificationService extends Service {

    /**
     * Action carried by the notification's stop button; onStartCommand compares each incoming
     * intent's action to it.
     */
    private static final String ACTION_STOP = "PermanentNotificationService.STOP";

    /**
     * Creates the permanent notification channel and shows the notification.
     */
    private void showNotification() {
        // From API 26 a notification is shown only in an existing channel, so the channel is
        // created before the builder uses its id.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            CharSequence name = getText(R.string.universal_extras_debug_service_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(getString(R.string.universal_extras_debug_service_notification_channel_id),
                    name, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        Intent stopIntent = new Intent(this, PermanentNotificationService.class);
        stopIntent.setAction(ACTION_STOP);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has request code 0 and a
        // matching intent with this one.
        PendingIntent stopPending = PendingIntents.getCompatPendingIntentService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, getString(R.string.universal_extras_debug_service_notification_channel_id))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .setUsesChronometer(true)
                .setAutoCancel(false)
                .setColor(ContextCompat.getColor(this, R.color.universal_colorNotification))
                .setContentTitle(getText(R.string.universal_extras_debug_notification_watchdog_title))
                .setContentText(getText(R.string.universal_extras_debug_notification_watchdog_text))
                .setLargeIcon(NotificationUtils.getLargeIcon(this))
                .setSmallIcon(R.drawable.universal_extras_debug_ic_adb_24dp)
                .setContentIntent(DeveloperOptionsActivity.pendingIntent(this))
                .addAction(R.drawable.universal_extras_debug_ic_inbox_24dp, getText(R.string.universal_extras_debug_notification_watchdog_report), DebugIntentService.dumpAndSend(this))
                .addAction(R.drawable.universal_extras_debug_ic_clear_24dp, getText(R.string.universal_extras_debug_notification_watchdog_stop), stopPending)
                .setLocalOnly(true)
                .build();
        // A service started with startForegroundService must call startForeground soon after,
        // which this call from onCreate does.
        startForeground(R.id.universal_extras_debug_service_notification_id, notification);
    }

    /**
     * Start the permanent notification.
     *
     * @param context A context.
     */
    public static void start(@NonNull Context context) {
        final Intent service = new Intent(context, PermanentNotificationService.class);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            ContextCompat.startForegroundService(context, service);
        } else {
            context.startService(service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is checked before its
        // action is read.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            Debug.instance(this).permanentNotification().set(Boolean.FALSE);
            // Stores false in the permanent-notification setting and removes the notification with
            // stopForeground(true); stop is what ends the service.
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stop the permanent notification.
     *
     * @param context A context.
     */
    public static void stop(@NonNull Context context) {
        final Intent serviceIntent = new Intent(context, PermanentNotificationService.class);
        context.stopService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; a bind to this service throws here, so callers use start and
        // stop.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
