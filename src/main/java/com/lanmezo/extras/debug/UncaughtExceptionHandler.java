package com.lanmezo.extras.debug;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Uncaught exception handler that reports crashes through a notification. */
class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** Volatile will prevent half-initialized instance caching by a different thread. */
    @SuppressLint("StaticFieldLeak") private static volatile UncaughtExceptionHandler instance;

    /** The context used to report crashes. */
    @NonNull private final Context context;
    /** The uncaught exception handler already known. */
    @Nullable private Thread.UncaughtExceptionHandler defaultHandler;
    /** Is handler already installed ? */
    private boolean isInstalled;

    /**
     * Singleton instance.
     * @param context Context to use.
     */
    @NonNull public static UncaughtExceptionHandler instance(@NonNull Context context) {
        // Only the first context passed is kept. Later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (UncaughtExceptionHandler.class) {
                if (instance == null) {
                    instance = new UncaughtExceptionHandler(context);
                }
            }
        }
        return instance;
    }

    private UncaughtExceptionHandler(@NonNull Context context) {
        this.context = context;
    }

    /** Install this as uncaught exception handler. */
    public void install() {
        if (isInstalled) {
            return;
        }
        // The previous handler is kept so that crashes still reach it, for example so the process
        // is still killed.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        isInstalled = true;
    }

    /** Remove this handler. */
    public void uninstall() {
        if (!isInstalled) {
            return;
        }
        // If another handler was installed on top of this one, the default is left alone. Only the
        // flag is cleared, so that handler still calls here but no report is made.
        if (this == Thread.getDefaultUncaughtExceptionHandler()) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            defaultHandler = null;
        }
        isInstalled = false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Debug.logger().e(throwable);
        if (isInstalled) {
            // The notification is posted before chaining, because the previous handler may end the
            // process.
            Reporter.notifyCrash(context, thread, throwable);
        }
        Thread.UncaughtExceptionHandler handler = defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, throwable);
        }
    }
}
