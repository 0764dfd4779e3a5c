/*
 * Thin static wrappers, each making one platform call: path building, channel vibration,
 * foreground service start, a StrictMode detector and a one-level directory walk.
 */
package com.lanmezo.extras.debug;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

/**
 * Calls to APIs that older Android versions do not have.
 */
public final class CompatHelper {
    /**
     * The segments are prefixed with "..", so {"a", "b"} gives ../a/b.
     */
    public static Path parentPath(String[] paths) {
        return Paths.get("..", paths);
    }

    public static Path path(String[] paths) {
        return Paths.get("", paths);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }


    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }


    public static void detectContentUriWithoutPermission(StrictMode.VmPolicy.Builder builder) {
        builder.detectContentUriWithoutPermission();
    }

    /** Walks only the direct children of the given path. */
    public static void walkTree(Path p, Set<FileVisitOption> opts, 
    FileVisitor<? super Path> visitor) {
        // A maximum depth of 1 hands each direct child to the visitor's file callback without
        // descending; any checked exception from the walk escapes without a throws clause.
        try {
            Files.walkFileTree(p, opts, 1, visitor);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows the throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
