/*
 * Shows Firebase Cloud Messaging messages for debugging, first as a low-priority notification and
 * then in full inside this activity. showNotification lists the message's data pairs as the
 * notification text. It attaches a PendingIntent from createIntent, which carries the whole
 * RemoteMessage as a parcelable extra. When the notification is tapped, onCreate or onNewIntent
 * calls render, which reads that extra back and formats every field with buildMessage.
 */
package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.util.Truss;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessageActivity extends AppCompatActivity {
    /**
     * Key under which the RemoteMessage travels in the intent; render reads it back under the same
     * key.
     */
    private static final String EXTRA_MESSAGE = "extra.message";

    @Nullable
    private static CharSequence buildMessage(@Nullable RemoteMessage message) {
        if (message == null) {
            return null;
        }
        final Truss builder = new Truss();
        String value;
        if ((value = message.getMessageId()) != null) {
            builder.pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("MessageId:\n")
                    .popSpan()
                    .append(value).append('\n');
        }
        if ((value = message.getMessageType()) != null) {
            builder.pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("MessageType:\n")
                    .popSpan()
                    .append(value).append('\n');
        }
        if ((value = message.getFrom()) != null) {
            builder.pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("From:\n")
                    .popSpan()
                    .append(value).append('\n');
        }
        if ((value = message.getTo()) != null) {
            builder.pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("To:\n")
                    .popSpan()
                    .append(value).append('\n');
        }
        builder.pushSpan(new StyleSpan(Typeface.BOLD))
                .append("SentTime:\n")
                .popSpan()
                .append(String.valueOf(message.getSentTime())).append('\n');
        builder.pushSpan(new StyleSpan(Typeface.BOLD))
                .append("Ttl:\n")
                .popSpan()
                .append(message.getTtl()).append('\n');
        builder.append('\n');
        Map<String, String> data = message.getData();
        for (String name : data.keySet()) {
            value = data.get(name);
            builder.pushSpan(new StyleSpan(Typeface.BOLD));
            builder.append(name).append(":\n");
            builder.popSpan();
            // Values that parse as a JSON object are pretty-printed with a two-space indent, so
            // {"a":1} becomes three lines with "a": 1 indented. Anything else, such as plain text,
            // throws JSONException and is appended as received.
            try {
                builder.append(new JSONObject(value).toString(2));
            } catch (JSONException e) {
                builder.append(value);
            }
            builder.append('\n');
        }
        return builder.build();
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull RemoteMessage message) {
        Intent intent = new Intent(context, FcmMessageActivity.class);
        // The message id becomes the URI fragment, giving each message distinct intent data.
        // Intent.filterEquals compares data but not extras, so PendingIntents for different
        // messages do not collapse into one even with the same request code.
        intent.setData(Uri.fromParts("fcm", "view", message.getMessageId()));
        // Starting an activity from a context that is not an Activity requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @NonNull
    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull RemoteMessage message) {
        return PendingIntents.getCompatPendingIntentActivity(context, 0, createIntent(context, message), 0);
    }

    /**
     * Unlike buildMessage, the notification lists only the data entries, unformatted. A newline
     * goes between entries but not before the first, so data {a=1, b=2} gives "a:\n1\nb:\n2".
     */
    public static void showNotification(@NonNull Context context, @NonNull RemoteMessage message) {
        // The default channel is built before the notification below, which is posted on that
        // channel's id.
        NotificationUtils.buildDefaultNotificationChannel(context);
        Truss builder = new Truss();
        String value;
        Map<String, String> data = message.getData();
        boolean isFirst = true;
        for (String name : data.keySet()) {
            value = data.get(name);
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append('\n');
            }
            builder.pushSpan(new StyleSpan(Typeface.BOLD));
            builder.append(name).append(":\n");
            builder.popSpan();
            builder.append(value);
        }
        final CharSequence text = builder.build();
        // Auto-cancel removes the notification once tapped, and local-only keeps it from being
        // bridged to other devices. BigTextStyle lets the expanded view show the whole data list,
        // and low priority keeps the notification from interrupting.
        final Notification notification = new NotificationCompat.Builder(context, context.getString(R.string.universal_extras_debug_default_notification_channel_id))
                .setLargeIcon(NotificationUtils.getLargeIcon(context))
                .setSmallIcon(R.drawable.universal_extras_debug_ic_cloud_download_24dp)
                .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                .setContentTitle(context.getText(R.string.universal_extras_debug_notification_fcm_title))
                .setContentText(text)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(createPendingIntent(context, message))
                .setLocalOnly(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        // A message without an id gets a random tag, so each such message is posted under its own
        // tag next to the fixed notification id; messages that share an id also share a tag.
        final String tag = message.getMessageId() == null ? UUID.randomUUID().toString() : message.getMessageId();
        NotificationUtils.notify(context, notification, R.id.universal_extras_debug_fcm_notification_id, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.universal_extras_debug_activity_fcm_message);
        // A touch outside the window closes the activity when it is shown as a floating window.
        setFinishOnTouchOutside(true);
        render();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes render read the newly delivered message instead of the
        // one that first started the activity.
        setIntent(intent);
        render();
    }

    /**
     * Reads the message from the current intent on every call, so the same path serves the first
     * launch and later intents.
     */
    private void render() {
        final TextView value = findViewById(R.id.universal_extras_debug_fcm_message_value);
        RemoteMessage message = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        value.setText(buildMessage(message));
    }
}
