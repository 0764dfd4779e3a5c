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

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android's part, played by Robolectric. Starts the manifest's MAIN/LAUNCHER activity
 * (with the launch extras url, urlHash, sessionId when given), then, as a user would: -Dpaste=LINK
 * pastes a link, -Dtaps=N taps the icon N times, -Dopen=KEY taps a developer-options row. Every
 * screen the app opens is printed and drawn to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private int shots;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo launcher = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context, launcher.activityInfo.name);
        for (String extra : new String[]{"url", "urlHash", "sessionId"}) {
            if (System.getProperty(extra) != null) intent.putExtra(extra, System.getProperty(extra));
        }
        Activity activity = show(intent);
        if (System.getProperty("paste") != null) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("link", System.getProperty("paste")));
            activity.findViewById(R.id.universal_extras_launcher_button_link).performClick();
        }
        for (int i = Integer.getInteger("taps", 0); i > 0; i--) {
            activity.findViewById(R.id.universal_extras_launcher_icon).performClick();
        }
        // follow the screens the app starts
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            activity = show(next);
        }
        if (System.getProperty("open") != null && activity instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(com.lanmezo.extras.debug.R.id.fragment);
            Preference preference = ((PreferenceFragmentCompat) fragment).findPreference(System.getProperty("open"));
            preference.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
        }
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    private void print(Activity activity) throws Exception {
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : "")
                + " title: " + activity.getTitle());
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (activity.isFinishing()) return;
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
        if (view.getClass().getSimpleName().equals("WebView")) {
            System.out.println(indent + "[web view] " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
    }
}
