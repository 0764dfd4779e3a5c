/*
 * Replays an app start under Robolectric as a run driven by system properties. The test method
 * serves the API stub, then the private start launches the resolved launcher activity and feeds
 * each further activity intent through show(). nextStarted() idles the main looper and pops one
 * started intent, and the waiting loops in click() and the agent branch call it repeatedly, so
 * intents popped there are dropped without being shown. show() and click() both end in print(),
 * which writes the visible texts to standard output and a numbered PNG.
 */
package com.lanmezo.extras.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import org.robolectric.RuntimeEnvironment;

import com.lanmezo.universal.api.UniversalApiStub;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import net.midanex.sdk.Rtcc;

/**
 * The start: Android's part, played by Robolectric. Starts the manifest's MAIN/LAUNCHER activity
 * (with the launch extras url, urlHash, sessionId when given), then, as a user would: -Dpaste=LINK
 * pastes a link, -Dtaps=N taps the icon N times, -Dopen=KEY taps a developer-options row. Every
 * screen the app opens is printed and drawn to target/screenshots/. The app's Universal API base URL
 * setting points at the API stand-in on 127.0.0.1, which answers -Dsession=FILE (a session's JSON) for
 * the link; -Dclick=TEXT then taps the button with that text on the screens that follow, and -Dagent
 * has an agent take the queue request (the engine's ready callback).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * Incremented before each screenshot, so the first file is 01-Name.png and the twelfth
     * 12-Name.png, in the order screens appeared.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both arguments are null, and the stub is closed when this block ends, so every screen
        // shown must be reached inside it.
        try (UniversalApiStub api = new UniversalApiStub(null, null)) {
            // The link for the session comes from url, falling back to paste; it is null when
            // neither is set.
            String link = System.getProperty("url", System.getProperty("paste"));
            if (System.getProperty("session") != null) {
                // The file is read whole and decoded with the platform's default charset before
                // being registered for the link.
                api.session(link, new String(Files.readAllBytes(Paths.get(System.getProperty("session")))));
            }
            // Written straight into the settings preferences with commit(), so the base URL is on
            // disk before the launcher activity is created.
            context.getSharedPreferences("universal_settings", Context.MODE_PRIVATE).edit().putString("apiBaseUrl", api.baseUrl()).commit();
            start(context);
        }
    }

    private void start(Context context) throws Exception {
        // Resolves the MAIN/LAUNCHER activity of this package only; with none declared, launcher
        // is null and the next line fails.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context, launcher.activityInfo.name);
        // Only properties that are set become extras, each as a string.
        for (String extra : new String[]{"url", "urlHash", "sessionId"}) {
            if (System.getProperty(extra) != null) intent.putExtra(extra, System.getProperty(extra));
        }
        Activity activity = show(intent);
        if (System.getProperty("paste") != null) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("link", System.getProperty("paste")));
            activity.findViewById(R.id.universal_extras_launcher_button_link).performClick();
        }
        // Integer.getInteger yields 0 when taps is unset or not a number, so no tap happens;
        // -Dtaps=7 taps seven times.
        for (int i = Integer.getInteger("taps", 0); i > 0; i--) {
            activity.findViewById(R.id.universal_extras_launcher_icon).performClick();
        }
        // follow the screens the app starts
        for (Intent next; (next = nextStarted()) != null; ) {
            // Intents without an explicit component, or aimed at another package, are printed and
            // skipped.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            // A single-top intent for the class already on top and not finishing builds no new
            // instance, so the current activity stays.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !activity.isFinishing()
                    && activity.getClass().getName().equals(next.getComponent().getClassName())) {
                continue;   // single top: the screen on top takes it
            }
            activity = show(next);
        }
        if (System.getProperty("click") != null) {
            // The list is split on commas and tapped in order, so -Dclick=A,B taps A and then B.
            // click() returns its argument, so the activity does not change here.
            for (String text : System.getProperty("click").split(",")) {
                activity = click(activity, text);
            }
        }
        // Runs only when acd() holds a value. After the callback the loop idles up to 100 times,
        // stopping early once the activity finishes.
        if (System.getProperty("agent") != null && Rtcc.instance().acd().get() != null) {
            Rtcc.instance().jni_acdReadyCB("agent");
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) nextStarted();
            print(activity);
            System.out.println("call: " + Rtcc.instance().call().get().status());
        }
        if (System.getProperty("open") != null && activity instanceof FragmentActivity) {
            // The container id comes from the debug module's R, and the fragment there must be a
            // preference screen holding the key, or the cast or the click fails.
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(com.lanmezo.extras.debug.R.id.fragment);
            Preference preference = ((PreferenceFragmentCompat) fragment).findPreference(System.getProperty("open"));
            preference.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
        }
    }

    /** Taps the view with this text on the screen or in its dialog, then waits for the next screen state. */
    private Activity click(Activity activity, String text) throws Exception {
        // Each try searches the screen, then the latest dialog. Between tries the looper is idled
        // and the thread sleeps 20 ms, so 100 tries last about 2 s. If the text is never found the
        // method goes on and still reports it as clicked.
        for (int i = 0; i < 100 && !clickText(activity.getWindow().getDecorView().getRootView(), text)
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)); i++) {
            nextStarted();
            Thread.sleep(20);
        }
        // Another 50 rounds of 20 ms, about 1 s, let the effects of the tap settle before the
        // screen is printed.
        for (int i = 0; i < 50; i++) {
            nextStarted();
            Thread.sleep(20);
        }
        System.out.println("clicked: " + text);
        print(activity);
        return activity;
    }

    private static boolean clickText(View view, String text) {
        // An invisible view hides its whole subtree, so nothing under a gone layout is matched.
        if (view.getVisibility() != View.VISIBLE) return false;
        // Matches the whole text ignoring case. A match whose performClick returns false lets the
        // search continue with the following siblings.
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Pops one intent from the application's started-activity queue, or null when it is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Activity show(Intent intent) throws Exception {
        // Needs an explicit component naming an Activity subclass; asSubclass throws
        // ClassCastException otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so views are laid out and have a size to draw. At xhdpi
        // each dp is 2 pixels, so the 360dp width is 720 pixels.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    private void print(Activity activity) throws Exception {
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : "")
                + " title: " + activity.getTitle());
        // The latest toast is printed on every call, so one toast can appear under several
        // screens.
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Finished activities get only the header line, with no texts and no screenshot.
        if (activity.isFinishing()) return;
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root, "  ");
        // createBitmap needs a positive width and height, which is why show() makes the activity
        // visible first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a dialog is a window of its own: drawn centred over the screen
            View window = dialog.getWindow().getDecorView();
            System.out.println("  [dialog]");
            printTexts(window, "    ");
            // An alpha of 0x99 is 153 of 255, a dim of about 60 % over the screen.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 720-pixel-wide root and a 600-pixel-wide dialog give a
            // horizontal offset of 60 pixels.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and the counter is zero-padded to two
        // digits, so the third screen of an activity X becomes 03-X.png.
        File out = new File("target/screenshots", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, and line breaks become " | " so each text stays on one
        // output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
        // Matches on the simple class name only, so a WebView subclass with another name is not
        // reported.
        if (view.getClass().getSimpleName().equals("WebView")) {
            System.out.println(indent + "[web view] " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
    }
}
