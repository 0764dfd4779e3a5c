/*
 * Robolectric tests of the debug tools. They cover the deep links that switch debug mode and set
 * options, the bug report with its encrypted, gzipped logcat records, record rotation, the logcat
 * recorder, the permanent notification service, push message display and the crash handler. Each
 * test starts from a fresh application with its static caches cleared. Shared settings are read
 * through Universal and debug toggles through the Debug instance. Most outcomes surface as posted
 * notifications or started components, so the helpers idle the main looper before reading
 * notifications and unwrap the intent behind a notification.
 */
package com.lanmezo.extras.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.UniversalSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import net.midanex.sdk.Sdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    private Application app;
    private Debug debug;

    @Before
    public void setUp() throws Exception {
        // app-lifetime caches that would keep an earlier test's application and files directory
        for (java.lang.reflect.Field field : new java.lang.reflect.Field[]{
                androidx.core.content.FileProvider.class.getDeclaredField("sCache"), UncaughtExceptionHandler.class.getDeclaredField("instance")}) {
            // Static maps, such as FileProvider's cache, are emptied and other statics are set to
            // null. Doing this before Universal.init and Debug.instance means both are built
            // against this test's application.
            field.setAccessible(true);
            if (field.get(null) instanceof java.util.Map) ((java.util.Map<?, ?>) field.get(null)).clear();
            else field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        Universal.init(app);
        debug = Debug.instance(app);
    }

    private List<Notification> notifications() {
        // Idling first lets notifications posted from main-thread work appear in the list.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent intentOf(Notification notification) {
        // The shadow returns the intent the pending intent was created with, so tests can see
        // where a notification leads.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void deeplink(String link) {
        // setup drives the activity through its lifecycle with the link as its data, and idling
        // then runs anything the activity queued.
        Robolectric.buildActivity(Deeplink.class, new Intent().setData(Uri.parse(link))).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logLevelNamesBothWays() {
        assertEquals("Verbose", Debug.logLevelToString(Log.VERBOSE));
        assertEquals("Error", Debug.logLevelToString(Log.ERROR));
        // A number with no name prints as its digits.
        assertEquals("42", Debug.logLevelToString(42));
        // Round trip over every priority from VERBOSE (2) to ASSERT (7).
        for (int level = Log.VERBOSE; level <= Log.ASSERT; level++) {
            assertEquals(level, Debug.stringToLogLevel(Debug.logLevelToString(level)));
        }
        // Names match regardless of case, and plain numbers are parsed too.
        assertEquals(Log.INFO, Debug.stringToLogLevel("info"));
        assertEquals(3, Debug.stringToLogLevel("3"));
        try {
            // An unknown name falls through to number parsing, which throws NumberFormatException.
            Debug.stringToLogLevel("loud");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void deeplinksSwitchDebugModeAndSetParameters() {
        UniversalSettings settings = Universal.settings();
        deeplink("debug:///true");
        assertEquals(Log.VERBOSE, (int) settings.loggerVerbosity().get());
        assertTrue(settings.apiInterceptor().get() && debug.logcatRecorder().get() && debug.uncaughtExceptionHandler().get());
        assertTrue(debug.permanentNotification().get());

        // Query parameters set individual options by name, and log levels are given as names.
        deeplink("debug:///set?loggerVerbosity=info&fcmMessages=true&strictMode=true&secureScreen=true&networkTraffic=false");
        assertEquals(Log.INFO, (int) settings.loggerVerbosity().get());
        assertTrue(debug.fcmMessages().get() && debug.strictMode().get() && settings.secureScreen().get());
        assertFalse(settings.networkTraffic().get());

        // an explicit permanentNotification parameter wins over the mode
        deeplink("debug:///false?permanentNotification=true");
        // Leaving debug mode sets verbosity to WARN and turns the interceptor, recorder and crash
        // handler off.
        assertEquals(Log.WARN, (int) settings.loggerVerbosity().get());
        assertFalse(settings.apiInterceptor().get() || debug.logcatRecorder().get() || debug.uncaughtExceptionHandler().get());
        assertTrue(debug.permanentNotification().get());

        // Any path other than true, false, set or send opens the developer options screen.
        deeplink("debug:///anything");
        assertEquals(DeveloperOptionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportCarriesSectionsAndEncryptedGzippedLogcatRecords() throws Exception {
        File record = Output.LOGCAT.rawFile(app);
        // Seeds the raw logcat record with one known line, which must not appear as plain text in
        // the export.
        Files.write(record.toPath(), "I/Test: hello\n".getBytes(StandardCharsets.UTF_8));
        // a mail app that takes the report; only the app that the user picks may read the records
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        // Registers one activity for the mail intent, so the report has a package to target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822"), mail);
        List<String> granted = new ArrayList<>();
        // The wrapper records each grantUriPermission call instead of granting anything.
        new DumpAndSend(new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                granted.add(toPackage);
            }
        }).run();

        Intent report = intentOf(notifications().get(0));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, report.getAction());
        // No package is granted access up front. Read access travels only as a flag on the intent,
        // which reaches whichever app handles it.
        assertEquals(Arrays.asList(), granted);
        // Masking both grant flags shows that read is set and write is not.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, report.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        String text = report.getStringExtra(Intent.EXTRA_TEXT);
        // Every section header must appear in the report text.
        for (String section : new String[]{"# APPLICATION", "# UNIVERSAL", "# RTCC", "# FEATURES", "# FCM", "# SYSTEM FEATURES", "# DISPLAY", "# DEVICE"}) {
            assertTrue(section, text.contains(section));
        }
        ArrayList<Uri> uris = report.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // There is one attachment, for the single logcat record, and it is served through the
        // app's own provider authority.
        assertEquals(app.getPackageName() + ".universaldebugprovider", uris.get(0).getAuthority());
        // The attachment's last path segment resolves against the export directory, and reading
        // through GZIPInputStream confirms the gzip layer.
        try (GZIPInputStream in = new GZIPInputStream(new java.io.FileInputStream(new File(Output.LOGCAT.exportFile(app), uris.get(0).getLastPathSegment())))) {
            // ISO-8859-1 maps every byte to one character, so arbitrary bytes decode without
            // error.
            String content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            // The decompressed content opens with a dashed line and lacks the seeded text, so the
            // record inside the gzip is encrypted.
            assertTrue(content.startsWith("-----\n"));
            assertFalse(content.contains("hello"));
        }
    }

    @Test
    public void sendDeeplinkPostsTheReport() throws Exception {
        deeplink("debug:///send");
        // The test waits on the condition because the notification need not be posted by the time
        // the deep link returns.
        Sdk.waitFor(() -> !notifications().isEmpty());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intentOf(notifications().get(0)).getAction());
    }

    @Test
    public void newestFiveRecordsAreKept() throws IOException {
        File root = new File(app.getFilesDir(), "universal/reports");
        new File(root, "encrypted").mkdirs();
        // Seven records are created, named logcat_1001.gz to logcat_1007.gz.
        for (int i = 1; i <= 7; i++) new File(root, "logcat_" + (1000 + i) + ".gz").createNewFile();
        Output.LOGCAT.clearOldRecord(app);
        String[] left = root.list();
        Arrays.sort(left);
        // Only the five highest numbers, 1003 to 1007, remain, and the encrypted subdirectory is
        // gone from the listing too.
        assertEquals(Arrays.asList("logcat_1003.gz", "logcat_1004.gz", "logcat_1005.gz", "logcat_1006.gz", "logcat_1007.gz"), Arrays.asList(left));
    }

    @Test
    public void logcatToggleRecordsTheDeviceLog() throws Exception {
        debug.logcatRecorder().set(true);
        File root = new File(app.getFilesDir(), "universal/reports");
        String content = "";
        // Polls up to 100 times at 100 ms, about ten seconds in all, logging the marker each round
        // until the first record file contains it.
        for (int i = 0; i < 100 && !content.contains("logcat-marker"); i++) {
            Log.i("DebugToolsTest", "logcat-marker");
            Thread.sleep(100);
            File[] records = root.listFiles((dir, name) -> name.startsWith("logcat_"));
            // A missing directory or no record yet counts as empty content, so the loop keeps
            // going.
            content = records == null || records.length == 0 ? "" : new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(content, content.contains("I/DebugToolsTest: logcat-marker"));
        // The static recording flag follows the toggle both on and off.
        assertTrue(LogcatRecorder.isRecording());
        debug.logcatRecorder().set(false);
        assertFalse(LogcatRecorder.isRecording());
        // turning it off clears the records
        Sdk.waitFor(() -> root.list((dir, name) -> name.startsWith("logcat_")).length == 0);
    }

    @Test
    public void permanentNotificationShowsWithReportAndStopActions() {
        debug.permanentNotification().set(true);
        // Enabling the toggle starts the notification service, and the test then builds the
        // service from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PermanentNotificationService.class.getName(), started.getComponent().getClassName());
        PermanentNotificationService service = Robolectric.buildService(PermanentNotificationService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Tapping the notification opens developer options.
        assertEquals(DeveloperOptionsActivity.class.getName(), intentOf(notification).getComponent().getClassName());
        assertEquals(2, notification.actions.length);
        // The first action sends its intent to DebugIntentService.
        assertEquals(DebugIntentService.class.getName(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        // The second action's intent is fed back into the service, which turns the toggle off and
        // leaves the foreground.
        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 1);
        assertFalse(debug.permanentNotification().get());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void pushMessageShowsWithTheFcmToggleAndOpensTheMessageScreen() {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1").addData("url", "https://x.example/call/1").build();
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).get();
        // With the FCM toggle off, a received message posts nothing.
        service.onMessageReceived(message);
        assertTrue(notifications().isEmpty());
        debug.fcmMessages().set(true);
        service.onMessageReceived(message);
        Notification notification = notifications().get(0);
        // Each data entry shows as its key, a colon, a newline, then its value.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("url:\nhttps://x.example/call/1"));

        FcmMessageActivity activity = Robolectric.buildActivity(FcmMessageActivity.class, intentOf(notification)).setup().get();
        // The message screen lists the message id and the data in that same format.
        String shown = ((TextView) activity.findViewById(R.id.universal_extras_debug_fcm_message_value)).getText().toString();
        assertTrue(shown, shown.contains("MessageId:\nm1") && shown.contains("url:\nhttps://x.example/call/1"));
    }

    @Test
    public void storedTogglesApplyAgainWhenTheAppStarts() {
        // The toggle is stored as the string "true" in the debug preferences, and commit writes it
        // synchronously, before the provider is created.
        app.getSharedPreferences("universal_extras_debug", Context.MODE_PRIVATE).edit().putString("uncaughtExceptionHandler", "true").commit();
        // Creating the provider, as happens at app start, reads the stored toggles and installs
        // the crash handler.
        Robolectric.buildContentProvider(DebugProvider.class).create(app.getPackageManager()
                .resolveContentProvider(app.getPackageName() + ".universaldebugprovider", android.content.pm.PackageManager.GET_META_DATA));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandler);
        // Turning the toggle back off restores the default handler for the tests that follow.
        debug.uncaughtExceptionHandler().set(false);
    }

    @Test
    public void crashToggleReportsAndChainsToThePreviousHandler() {
        AtomicReference<Throwable> previous = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = (thread, throwable) -> previous.set(throwable);
        // A recording handler is set as the default before the debug handler is installed.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        debug.uncaughtExceptionHandler().set(true);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // Enabling the toggle replaces the default handler with a different one.
        assertNotSame(handler, installed);

        RuntimeException crash = new RuntimeException("boom");
        // The installed handler passes the same throwable on to the previous handler and posts a
        // report with the stack trace and a thread section.
        installed.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, previous.get());
        String text = intentOf(notifications().get(0)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("STACKTRACE") && text.contains("boom") && text.contains("# THREAD"));

        debug.uncaughtExceptionHandler().set(false);
        // Disabling the toggle puts back the very handler that was there before.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
