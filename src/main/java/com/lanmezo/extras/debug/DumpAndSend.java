package com.lanmezo.extras.debug;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Dumps a debug report with the logcat records and posts it as a notification that sends it.
 */
public class DumpAndSend implements Runnable {
    @NonNull private final Context context;

    public DumpAndSend(@NonNull Context context) {
        this.context = context;
    }

    @WorkerThread
    @Override
    public void run() {
        Reporter.notifyDump(context);
    }
}
