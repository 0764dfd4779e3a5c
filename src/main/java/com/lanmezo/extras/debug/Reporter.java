/*
 * Builds a plain-text diagnostics report and offers it as a notification whose tap opens an email
 * send intent. Each section helper returns a "# NAME" header followed by key=value lines, and
 * crash() or dump() concatenates them in a fixed order after a timestamp. report() wraps that text
 * in an ACTION_SEND_MULTIPLE intent carrying logcat snapshot files as FileProvider URIs. notify()
 * ensures the channel exists and posts a notification whose content intent fires that send intent.
 * Crash reports add a stack trace and thread section in front of the same sections a dump has.
 */
package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Feature;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.Utils;

@Keep
public class Reporter {
    /**
     * On API 26 and later a notification must name an existing channel; notify() calls this before
     * every post, and creating a channel whose id already exists does not add a second one.
     */
    private static void buildNotificationChannel(@NonNull Context context) {
        if (SdkUtilsKt.isAtLeastSdk26()) {
            NotificationChannel channel = new NotificationChannel(
                    context.getString(R.string.universal_extras_debug_report_notification_channel_id),
                    context.getText(R.string.universal_extras_debug_report_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    @NonNull
    private static String subject(@NonNull Context c, String text) {
        // Produces, for example, "MyApp ~ Crash ~ 1.2.3": app name, the caller's label, then the
        // app's version name.
        return String.format("%s ~ %s ~ %s", Utils.appName(c), text,
                Info.get(c).app.versionName);
    }

    @NonNull
    private static String getFileProviderAuthority(@NonNull Context c) {
        // report() passes this authority to FileProvider.getUriForFile; building it from the
        // package name gives each application id a distinct authority.
        return c.getPackageName() + ".universaldebugprovider";
    }

    /**
     * The report intent is built at call time, so the notification carries a snapshot of that
     * moment rather than of the tap.
     */
    public static void notifyDump(@NonNull Context context) {
        notify(context, dump(context),
                context.getText(R.string.universal_extras_debug_notification_dump_title),
                context.getText(R.string.universal_extras_debug_notification_dump_text));
    }

    /**
     * The crash title is formatted with the app name, while the dump title is used as a plain text
     * resource.
     */
    public static void notifyCrash(@NonNull Context context, @NonNull Thread thread, @NonNull Throwable throwable) {
        notify(context, crash(context, thread, throwable),
                context.getString(R.string.universal_extras_debug_notification_crash_title, Utils.appName(context)),
                context.getText(R.string.universal_extras_debug_notification_crash_text));
    }

    @NonNull
    private static Intent crash(@NonNull Context context, @NonNull Thread thread, @NonNull Throwable throwable) {
        // The section order puts the stack trace and thread first; the remaining sections match
        // dump() one for one, so keep both lists in step when adding a section.
        StringBuilder builder = new StringBuilder();
        builder.append(new Date().toString());
        builder.append(stackTrace(throwable));
        builder.append(thread(thread));
        builder.append(application(context));
        builder.append(universal(context));
        builder.append(rtcc(context));
        builder.append(universalFeatures(context));
        builder.append(fcm(context));
        builder.append(systemFeatures(context));
        builder.append(display(context));
        builder.append(device());
        return report(context, subject(context, "Crash"), builder.toString());
    }

    @NonNull
    public static Intent dump(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(new Date().toString());
        builder.append(application(context));
        builder.append(universal(context));
        builder.append(rtcc(context));
        builder.append(universalFeatures(context));
        builder.append(fcm(context));
        builder.append(systemFeatures(context));
        builder.append(display(context));
        builder.append(device());
        return report(context, subject(context, "Report"), builder.toString());
    }

    @NonNull
    private static String stackTrace(@NonNull Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n # STACKTRACE:\n");
        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the full chain, including each "Caused by" cause, into the
        // in-memory writer.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        builder.append(stringWriter.toString());
        return builder.toString();
    }

    @NonNull
    private static String thread(@Nullable Thread thread) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# THREAD\n");
        if (thread != null) {
            append(builder, "id", thread.getId());
            append(builder, "name", thread.getName());
            append(builder, "priority", thread.getPriority());
            // getThreadGroup returns null once a thread has terminated, so the group name is
            // written only when one is present.
            if (thread.getThreadGroup() != null) {
                append(builder, "groupname", thread.getThreadGroup().getName());
            }
        } else {
            builder.append("No broken thread, this might be a silent exception.\n");
        }
        return builder.toString();
    }

    @NonNull
    private static String application(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# APPLICATION\n");
        Info.App app = Info.get(context).app;
        append(builder, "packageName", app.packageName);
        append(builder, "buildType", app.buildType);
        append(builder, "flavor", app.flavor);
        append(builder, "versionName", app.versionName);
        append(builder, "versionCode", app.versionCode);
        append(builder, "date", app.date);
        append(builder, "git", app.git);
        append(builder, "installer", app.installer);
        append(builder, "appStandbyBucket", app.standbyBucket);
        return builder.toString();
    }

    @NonNull
    private static String universal(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# UNIVERSAL\n");
        Info.UniversalSdk universal = Info.get(context).universal;
        // The status is read live from Universal.scenario() at report time, while the version
        // fields come from the Info snapshot.
        append(builder, "status", Universal.scenario().status().name());
        append(builder, "versionName", universal.versionName);
        append(builder, "versionCode", universal.versionCode);
        append(builder, "date", universal.date);
        append(builder, "git", universal.git);
        return builder.toString();
    }

    @NonNull
    private static String rtcc(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# RTCC\n");
        Info.RtccSdk rtcc = Info.get(context).rtcc;
        // As in the universal section, the status comes from the live Rtcc instance and the
        // remaining fields from Info.
        append(builder, "status", Rtcc.instance().status().name());
        append(builder, "version", rtcc.version);
        append(builder, "mucl", rtcc.mucl);
        append(builder, "date", rtcc.date);
        append(builder, "git", rtcc.git);
        return builder.toString();
    }

    @NonNull
    private static String universalFeatures(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# FEATURES\n");
        // Scans all Feature values twice, once per flag, writing for example "enabled=a, b" and
        // then "disabled=c".
        append(builder, "enabled", findUniversalFeatures(context, true));
        append(builder, "disabled", findUniversalFeatures(context, false));
        return builder.toString();
    }

    @NonNull
    private static String findUniversalFeatures(Context context, boolean enabled) {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> features = new ArrayList<String>();
        for (Feature f : Feature.values()) {
            if (f.isEnabled(context) == enabled) {
                features.add(f.id());
            }
        }
        // Joins ids with ", ", adding the separator before every item except the first: ["a", "b",
        // "c"] gives "a, b, c", and an empty list gives "", so the line reads "enabled=".
        for (int i = 0; i < features.size(); i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(features.get(i));
        }
        return builder.toString();
    }

    @NonNull
    private static String fcm(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# FCM\n");
        // A null sender id or token goes through the String overload and prints as the text
        // "null".
        append(builder, "senderId", Universal.fcm().senderId());
        append(builder, "token", Universal.fcm().token());
        return builder.toString();
    }

    @NonNull
    private static String device() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# DEVICE\n");
        append(builder, "model", Build.MODEL);
        append(builder, "manufacturer", Build.MANUFACTURER);
        append(builder, "brand", Build.BRAND);
        append(builder, "product", Build.PRODUCT);
        append(builder, "sdk_int", SdkUtilsKt.sdkVersion());
        append(builder, "release", Build.VERSION.RELEASE);
        return builder.toString();
    }

    @NonNull
    private static String display(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# DISPLAY\n");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSize reports the area available to the app, whereas getRealMetrics reports the whole
        // physical display, so width and height can be smaller than widthPixels and heightPixels,
        // for example when system bars take space.
        Display display = wm.getDefaultDisplay();
        append(builder, "id", display.getDisplayId());
        append(builder, "name", display.getName());
        Point size = new Point();
        display.getSize(size);
        append(builder, "width", size.x);
        append(builder, "height", size.y);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        append(builder, "density", metrics.density);
        append(builder, "densityDpi", metrics.densityDpi);
        append(builder, "scaledDensity", metrics.scaledDensity);
        append(builder, "widthPixels", metrics.widthPixels);
        append(builder, "heightPixels", metrics.heightPixels);
        append(builder, "xdpi", metrics.xdpi);
        append(builder, "ydpi", metrics.ydpi);
        // Rotation is one of the Surface.ROTATION_* constants 0 to 3, not degrees.
        append(builder, "rotation", display.getRotation());
        append(builder, "refreshRate", display.getRefreshRate());
        return builder.toString();
    }

    @NonNull
    private static String systemFeatures(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n# SYSTEM FEATURES\n");
        // Any failure while listing stops the loop: names already written stay, and the
        // throwable's message, possibly "null", follows them.
        try {
            for (FeatureInfo feature : context.getPackageManager().getSystemAvailableFeatures()) {
                builder.append(feature.name);
                builder.append("\n");
            }
        } catch (Throwable t) {
            builder.append(t.getMessage());
        }
        return builder.toString();
    }

    /**
     * One overload per value type keeps ints, longs and floats printed as numbers; in this one a
     * null value prints as "null".
     */
    private static StringBuilder append(StringBuilder builder, String key, String value) {
        builder.append(key).append("=").append(value).append("\n");
        return builder;
    }

    private static StringBuilder append(StringBuilder builder, String key, int value) {
        return builder.append(key).append("=").append(value).append("\n");
    }

    private static StringBuilder append(StringBuilder builder, String key, float value) {
        return builder.append(key).append("=").append(value).append("\n");
    }

    private static StringBuilder append(StringBuilder builder, String key, long value) {
        return builder.append(key).append("=").append(value).append("\n");
    }

    private static void notify(@NonNull Context context, Intent intent, CharSequence title, CharSequence message) {
        buildNotificationChannel(context);
        // A fresh random tag goes with the fixed notification id on every call, so each report is
        // posted under a distinct id and tag pair.
        String tag = UUID.randomUUID().toString();
        // The int cast truncates the millisecond clock, giving a request code that varies between
        // calls; auto-cancel off keeps the notification after a tap, and local-only keeps it off
        // bridged devices.
        Notification notification = new NotificationCompat.Builder(context, context.getString(R.string.universal_extras_debug_report_notification_channel_id))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setWhen(System.currentTimeMillis())
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(PendingIntents.getCompatPendingIntentActivity(context.getApplicationContext(), (int) System.currentTimeMillis(), intent, 0))
                .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                .setLargeIcon(NotificationUtils.getLargeIcon(context))
                .setSmallIcon(R.drawable.universal_extras_debug_ic_inbox_24dp)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .build();
        NotificationUtils.notify(context, notification, R.id.universal_extras_debug_report_notification_id, tag);
    }

    @NonNull
    private static Intent report(@NonNull Context context, String subject, String text) {
        // LogcatRecorder.snapshot may return null; only when the directory exists is every file in
        // it turned into a content URI.
        File dir = LogcatRecorder.snapshot(context);
        String fileProviderAuthority = getFileProviderAuthority(context);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
                uris.add(uri);
            }
        }
        // With no snapshot files, EXTRA_STREAM is still set, just to an empty list.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The message/rfc822 type narrows the receivers to apps that handle email, and EXTRA_EMAIL
        // pre-fills the recipient from a string resource.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.universal_extras_debug_email) });
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The read grant covers only the activity that takes the intent, chooser targets included:
        // the attachments travel as the intent's clip data.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_STREAM carries the URIs that the read grant applies to.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent;
    }
}
