/*
 * Keeps the debug report files under a reports folder in the app's private files directory. These
 * are raw logcat records named with the prefix, a millisecond timestamp and .gz, exported files
 * whose names end in a dot plus the prefix, and two working subdirectories for encrypted and
 * compressed output. rawFile names new records, and clearOldRecord prunes the folder down to the
 * newest records. clear deletes all exported files, while exportFile deletes only those older than
 * a day. No file list is cached; each call reads the folder anew, and the listing methods return
 * an empty array rather than null.
 */
package com.lanmezo.extras.debug;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanmezo.pratik.logs.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manage the produced file in the debug context.
 */
enum Output {

    /**
     * Produced file in the LOGCAT dump context.
     */
    LOGCAT("logcat_");

    /**
     * The default file name. A timestamp will be appended.
     */
    private final String prefix;

    /**
     * Regular expression that match the file name. Group 1 will contain the timestamp.
     */
    private final String regExp = "^logcat_([0-9]+)\\.gz$";

    /**
     * The maximum number of conserved file.
     */
    private final int fileToKeep = 5;

    /**
     * A directory name.
     */
    private final String encryptedFolder = "encrypted";

    /**
     * Concatenation of compressed file.
     */
    private final String compressedFolder = "logcat.tar.gz";

    /**
     * The location of all debug reports relatively to the device default directory.
     */
    private static final String ROOT_DIRECTORY = "universal/reports/";

    /**
     * The maximum time to keep an exported file.
     */
    private static final long EXPIRATION_DURATION_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Shared zero-length result returned by exportedFiles when the reports folder cannot be
     * listed.
     */
    private static final File[] EMPTY_FILE_ARRAY = new File[0];

    /**
     * @param prefix The file name prefix.
     */
    Output(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Removes every entry of the reports folder whose name is not a raw record, such as the
     * encrypted and logcat.tar.gz subdirectories and any exported file. Only files like
     * logcat_123.gz are left for deleteOldLogs.
     */
    private void deleteOldDirectory(Context context, Pattern pattern) {
        File[] listFiles = LOGCAT.getAllFiles(context);
        if (listFiles == null) {
            return;
        }
        for (File listFile : listFiles) {
            Matcher matcher = pattern.matcher(listFile.getName());
            if (!matcher.matches()) {
                FileExtensionKt.deleteDirectory(listFile);
            }
        }
    }

    private void deleteOldLogs(Context context, Pattern pattern) throws SecurityException, NullPointerException, IllegalStateException, NumberFormatException {
        File[] allFilesToSort = LOGCAT.getAllFiles(context);
        final int length = allFilesToSort.length;
        // With seven records and fileToKeep at 5 this is 2; zero or less means nothing is sorted
        // or deleted.
        int filesToDelete = length - fileToKeep;
        if (filesToDelete > 0) {
            Arrays.sort(allFilesToSort, new Comparator<File>() {

                @Override
                public int compare(File o1, File o2) {
                    Matcher matcher1 = pattern.matcher(o1.getName());
                    Matcher matcher2 = pattern.matcher(o2.getName());
                    if (matcher1.matches() && matcher2.matches()) {
                        // Group 1 holds the timestamp digits; a value too large for a long throws
                        // NumberFormatException, which clearOldRecord catches.
                        long l1 = Long.parseLong(matcher1.group(1));
                        long l2 = Long.parseLong(matcher2.group(1));
                        return Long.compare(l1, l2);
                    } else {
                        return 0;
                    }
                }
            });
            // The sort is ascending by timestamp, so the first filesToDelete entries are the
            // oldest. For example, logcat_100.gz and logcat_200.gz go before logcat_300.gz.
            for (int i = 0; i < filesToDelete; i++) {
                allFilesToSort[i].delete();
            }
        }
    }

    /**
     * Clear all logs.
     *
     * @param context   Any context
     * @param fromShare {@code false} to also remove the raw record file
     */
    @WorkerThread
    public void clear(@NonNull Context context, boolean fromShare) {
        if (!fromShare) {
            // The raw records are the files that rawFile names, the ones regExp matches.
            for (File record : getAllFiles(context)) {
                if (record.getName().matches(regExp)) record.delete();
            }
        }
        // Exported files are deleted whether or not fromShare is set.
        File[] listFiles = exportedFiles(context);
        for (File listFile : listFiles) {
            listFile.delete();
        }
    }

    /**
     * Clear records when there are too many.
     *
     * @param context Any context.
     */
    @WorkerThread
    public void clearOldRecord(@NonNull Context context) {
        try {
            Pattern p = Pattern.compile(regExp);
            deleteOldDirectory(context, p);
            // Order matters: non-record entries are removed first, so the count in deleteOldLogs
            // covers only timestamped records.
            deleteOldLogs(context, p);

        } catch (SecurityException | NullPointerException | IllegalStateException | NumberFormatException e) {
            // Failures while pruning are logged and swallowed, leaving whatever files were not yet
            // deleted.
            Logger.INSTANCE.e("", e);
        }
    }

    public File encryptDirectory(@NonNull Context context) {
        File rootDirectory = new File(context.getFilesDir(), ROOT_DIRECTORY);
        rootDirectory.mkdirs();
        File encryptedDir = new File(rootDirectory, encryptedFolder);
        encryptedDir.mkdirs();
        return encryptedDir;
    }

    @NonNull
    @WorkerThread
    public File exportFile(@NonNull Context context) {
        long currentTime = System.currentTimeMillis();
        File[] files = exportedFiles(context);
        for (File f : files) {
            long fileAge = currentTime - f.lastModified();
            // Files last modified more than a day ago (86,400,000 ms) are removed before the
            // export directory is handed out.
            if (fileAge > EXPIRATION_DURATION_MILLIS) {
                f.delete();
            }
        }
        File rootDirectory = new File(context.getFilesDir(), ROOT_DIRECTORY);
        rootDirectory.mkdirs();
        File logsDir = new File(rootDirectory, compressedFolder);
        logsDir.mkdirs();
        return logsDir;
    }

    @NonNull
    @WorkerThread
    public File[] exportedFiles(@NonNull Context context) {
        final String suffix = exportedSuffix();
        File rootDirectory = new File(context.getFilesDir(), ROOT_DIRECTORY);
        File[] results = rootDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
        if (results == null) {
            return EMPTY_FILE_ARRAY;
        } else {
            Arrays.sort(results, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Names are compared in reverse, so the array runs from the lexicographically
                    // greatest name to the smallest.
                    return o2.getName().compareTo(o1.getName());
                }
            });
            return results;
        }
    }

    @NonNull
    @WorkerThread
    public File[] getAllFiles(@NonNull Context context) {
        File rootDirectory = new File(context.getFilesDir(), ROOT_DIRECTORY);
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            files = new File[0];
        }
        return files;
    }

    @NonNull
    @WorkerThread
    public File rawFile(@NonNull Context context) {
        File rootDirectory = new File(context.getFilesDir(), ROOT_DIRECTORY);
        rootDirectory.mkdirs();
        // The name matches regExp, for example logcat_123.gz, so clearOldRecord later treats it as
        // a record and orders it by this timestamp.
        return new File(rootDirectory, prefix + (new Date().getTime()) + ".gz");
    }

    private String exportedSuffix() {
        // Exported names end with ".logcat_", which regExp never matches.
        return "." + prefix;
    }
}
