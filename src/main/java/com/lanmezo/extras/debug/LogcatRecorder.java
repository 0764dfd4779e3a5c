/*
 * Records the device log to a file on a background thread and packs the recordings for export.
 * startRecording keeps the recorder thread in a shared static reference and starts a new one when
 * none exists or the previous one has ended. stopRecording clears that reference, interrupts the
 * thread and queues clear. run launches a logcat process and appends its output to the raw file
 * until interrupted, the stream ends or an I/O error occurs, then destroys the process. snapshot
 * later encrypts and compresses the recorded files into the export location.
 */
package com.lanmezo.extras.debug;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanmezo.universal.Universal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;

import net.midanex.sdk.util.Utils;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

@WorkerThread
public class LogcatRecorder extends Thread {
    /**
     * Holds the current recorder and also serves as the lock for start, stop and status checks.
     */
    @NonNull private static final AtomicReference<LogcatRecorder> reference = new AtomicReference<>(null);
    /**
     * Caps what one run writes at 2 * 1024 * 1024 = 2,097,152 bytes. The cap is checked before
     * each chunk, so a run can pass it by up to one 8 KiB chunk. For example, at 2,097,000 bytes a
     * full 8,192-byte read is still written, reaching 2,105,192. Bytes already in the file before
     * the run are not counted.
     */
    private final int MAX_FILE_LENGTH = 2 * 1024 * 1024;

    private final Context context;
    private Process process;

    private LogcatRecorder(@NonNull Context context) {
        // The application context is stored so the long-lived thread does not hold on to whichever
        // context was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * clearOldRecord only queues the cleanup, so recording starts without waiting for it to
     * finish.
     */
    public static void cleanOldAndStartRecording() {
        clearOldRecord();
        startRecording();
    }

    /**
     * Writes a gzip-compressed copy of {@code src} into the directory {@code dst}.
     */
    @WorkerThread
    private static void copy(@NonNull File src, @NonNull File dst) {
        // A missing source is skipped without error. I/O failures below are printed and swallowed,
        // so the caller cannot tell whether a copy succeeded.
        if (!src.exists()) return;

        GzipSink sink = null;
        BufferedSource source = null;
        try {
            // The compressed copy keeps the source file's name and is placed inside dst.
            final File dstFile = new File(dst, src.getName());
            sink = new GzipSink(Okio.sink(dstFile));
            // Uses the maximum deflate level, favouring smaller output over speed.
            sink.deflater().setLevel(Deflater.BEST_COMPRESSION);
            source = Okio.buffer(Okio.source(src));
            source.readAll(sink);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            Utils.closeSilently(sink);
            Utils.closeSilently(source);
        }
    }

    /**
     * Encrypts every recorded logcat file and copies it, compressed, into the export file.
     */
    public static File snapshot(Context context) {
        final File[] files = Output.LOGCAT.getAllFiles(context);
        final File dst = Output.LOGCAT.exportFile(context);
        final File tmp = Output.LOGCAT.encryptDirectory(context);

        File dstFile;
        // Directories are skipped. Each plain file is encrypted into tmp, and the encrypted result
        // is what gets compressed into dst.
        for (File file : files) {
            if (!file.isDirectory()) {
                dstFile = FileExtensionKt.encryptFile(file, tmp);
                copy(dstFile, dst);
            }
        }
        return dst;
    }

    public static void startRecording() {
        LogcatRecorder thread;
        // With no recorder, a new one is created and then started as a NEW thread. A TERMINATED
        // thread cannot be restarted, so the reference is cleared and the method calls itself to
        // build a fresh one; the re-entrant monitor allows that nested lock. Any other state means
        // the recorder is already running and nothing happens.
        synchronized (reference) {
            thread = reference.get();
            if (thread == null) {
                thread = new LogcatRecorder(Universal.context());
                reference.set(thread);
            }
            switch (thread.getState()) {
                case NEW: {
                    thread.start();
                    break;
                }
                case TERMINATED: {
                    reference.set(null);
                    LogcatRecorder.startRecording();
                }
            }
        }
    }

    public static void stopRecording() {
        Thread thread;
        synchronized (reference) {
            // Clearing the reference first makes a later startRecording build a new thread instead
            // of reusing this one. run notices the interrupt only between reads.
            thread = reference.getAndSet(null);
            if (thread == null) {
                return;
            }
            thread.interrupt();
            clear();
        }
    }

    public static boolean isRecording() {
        synchronized (reference) {
            final Thread thread = reference.get();
            // A thread that was interrupted but has not yet exited already counts as not
            // recording.
            return thread != null && thread.isAlive() && !thread.isInterrupted() && thread.getState() != State.TERMINATED;
        }
    }

    @Override
    public void run() {
        super.run();

        final File output = Output.LOGCAT.rawFile(context);
        Source fullReader = null;

        BufferedSink fullLogger = null;
        try {
            // The file is opened in append mode, so output from earlier runs is kept and the new
            // output follows it.
            fullLogger = Okio.buffer(Okio.sink(new FileOutputStream(output, true)));
            fullReader = Okio.buffer(Okio.source((process = Runtime.getRuntime().exec("logcat -v time")).getInputStream()));

            final Buffer buffer = new Buffer();
            final long length = output.length();
            long totalSize = 0;

            // When the file already has content, a banner is written first so the restart point is
            // easy to find. The banner frames the title with rows of '#' of the same length, and
            // its size counts toward the cap.
            if (length > 0) {
                final String prefix = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + "\tE/DEBUG\t(" + android.os.Process.myPid() + "):\t";
                final String title = "# Restarting Logcat recorder! ["
                        + com.lanmezo.universal.util.Utils.bytes2size(length) + "] #";
                final char[] symbols = new char[title.length()];
                Arrays.fill(symbols, '#');
                final String border = new String(symbols);

                final String message = "\n\n"
                        + prefix + border + "\n"
                        + prefix + title + "\n"
                        + prefix + border + "\n\n\n";

                final ByteString restarted = ByteString.encodeUtf8(message);
                buffer.write(restarted);
                // Writing from the buffer moves the bytes out of it, leaving the buffer empty for
                // the log reads below.
                fullLogger.write(buffer, restarted.size());
                fullLogger.flush();
                totalSize += restarted.size();
            }

            while (!isInterrupted()) {
                // Reads up to 8 KiB per call; -1 means the logcat stream has ended.
                long len = fullReader.read(buffer, 8 * 1024);
                if (len == -1) {
                    break;
                }

                if (totalSize < MAX_FILE_LENGTH) {
                    fullLogger.write(buffer, len);
                    fullLogger.flush();
                    totalSize += len;
                } else {
                    // Past the cap, each chunk is still read but discarded, so the file stops
                    // growing while the loop keeps consuming logcat output.
                    buffer.skip(len);
                }
            }
        } catch (IOException e1) {
            Debug.logger().e(e1);
        } finally {
            Utils.closeSilently(fullLogger);
            Utils.closeSilently(fullReader);
            // The logcat child process is destroyed on every exit path, including interruption and
            // errors.
            if (process != null) {
                process.destroy();
                process = null;
            }
        }
    }

    public static void runClearOldRecord() {
        Output.LOGCAT.clearOldRecord(Universal.context());
    }

    public static void clear() {
        // Clears the logcat buffer, then the recorded output
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Context context = Universal.context();
                Process process = null;
                try {
                    // Waiting for "logcat -c" to exit orders the two clears. Failures are printed,
                    // and the recorded output is still cleared afterwards.
                    process = Runtime.getRuntime().exec("logcat -c");
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
                // The recording state is read at this moment, after the wait, not when clear was
                // called.
                Output.LOGCAT.clear(context, isRecording());
            }
        });
    }

    public static void clearOldRecord() {
        // The cleanup is queued on the AsyncTask executor, so the caller returns before old
        // records are removed.
        AsyncTask.execute(LogcatRecorder::runClearOldRecord);
    }
}
