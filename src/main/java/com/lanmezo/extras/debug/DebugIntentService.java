/*
 * dumpAndSend builds a PendingIntent that carries the dump action, for use by a notification. When
 * it fires, onHandleIntent runs on the service's worker thread and, for that action only, runs
 * DumpAndSend with the application context.
 */
package com.lanmezo.extras.debug;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.PendingIntents;

/**
 * Runs debug work off the main thread for notification actions.
 */
public class DebugIntentService extends IntentService {
    private static final String ACTION_DUMP_AND_SEND = "DebugIntentService.DUMP_AND_SEND";

    public DebugIntentService() {
        super("DebugIntentService");
    }

    /** Dumps and sends a report. */
    @NonNull
    public static PendingIntent dumpAndSend(@NonNull Context context) {
        final Intent intent = new Intent(context, DebugIntentService.class).setAction(ACTION_DUMP_AND_SEND);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its extras.
        return PendingIntents.getCompatPendingIntentService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_DUMP_AND_SEND.equals(intent.getAction())) {
            new DumpAndSend(getApplicationContext()).run();
        }
    }
}
