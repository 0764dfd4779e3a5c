/*
 * Acts as the app's entry screen: a scenario that is already active takes over at once, and
 * otherwise the screen shows a message, an optional quality-of-service link, and buttons for SMS,
 * email, browser and opening a link from the clipboard. Button visibility comes from boolean
 * resources, and for SMS and email also from whether an installed app handles the matching scheme.
 * Clicks on the paste button and the icon go through LauncherClickListener back to onPasteClick
 * and onDebugClick. Once the screen is built, a push-notification payload in the launching intent
 * starts an experience at its url extra.
 */
package com.lanmezo.extras.launcher;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException;
import com.lanmezo.pratik.PushNotificationPayload;
import com.lanmezo.pratik.extensions.AnyExtensionsKt;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.mappers.PushNotificationPayloadMappersKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.util.Truss;
import com.lanmezo.universal.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UniversalLauncherActivity extends AppCompatActivity {
    /**
     * Meta-data key from which Utils.extractActivityClassFromMetaData reads the activity that the
     * quality-of-service link opens; when no class comes back, no link is shown.
     */
    private static final String KEY_QOS_ACTIVITY = "com.lanmezo.extras.launcher.QualityOfServiceActivity";

    /**
     * Starts at 1, is passed to startDebugFromApp on each icon click and is replaced by its return
     * value, so it carries over between clicks for this activity instance.
     */
    private int actualClick = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Universal must be initialised before the scenario is queried; an active scenario is
        // resumed and this activity finishes before any layout is inflated.
        Universal.init(getApplicationContext());
        if (Universal.scenario().is(Scenario.Status.ACTIVE)) {
            Universal.scenario().resume();
            this.finish();
            return;
        }
        setContentView(R.layout.universal_extras_launcher_activity);

        Drawable icon = findIcon();
        // The title is hidden only when the icon is missing and the configured name is also empty;
        // either one alone keeps it visible.
        if (icon == null && TextUtils.isEmpty(getString(R.string.universal_extras_launcher_name)))
            findViewById(R.id.universal_extras_launcher_title).setVisibility(View.GONE);

        TextView message = findViewById(R.id.universal_extras_launcher_message);
        CharSequence qosTarget = buildQosCharSequence(Utils.extractActivityClassFromMetaData(this, KEY_QOS_ACTIVITY));
        message.setText(TextUtils.concat(getText(R.string.universal_extras_launcher_message), qosTarget));
        // Without LinkMovementMethod, the ClickableSpan inside the QoS text would not receive
        // taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        // set buttons visibilities and action
        boolean smsEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_sms);
        // The query only checks that some app handles smsto:; the returned intent opens that app's
        // launcher entry or a chooser, not a compose screen.
        final Intent smsIntent = findLaunchIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        final Button smsButton = findViewById(R.id.universal_extras_launcher_button_sms);
        // Shown only when the resource enables it and an app was found, so from the UI the
        // listener is reachable only with a non-null intent.
        smsButton.setVisibility(smsEnabled && smsIntent != null ? View.VISIBLE : View.GONE);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeStartActivity(smsIntent);
            }
        });

        boolean emailEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_email);
        final Intent emailIntent = findLaunchIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        Button emailButton = findViewById(R.id.universal_extras_launcher_button_email);
        emailButton.setVisibility(emailEnabled && emailIntent != null ? View.VISIBLE : View.GONE);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeStartActivity(emailIntent);
            }
        });

        boolean browserEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_browser);
        String browserLink = getResources().getString(R.string.universal_extras_launcher_button_browser_value);
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + browserLink));
        Button browserButton = findViewById(R.id.universal_extras_launcher_button_browser);
        browserButton.setVisibility(browserEnabled ? View.VISIBLE : View.GONE);
        browserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeStartActivity(browserIntent);
            }
        });

        Button pasteButton = findViewById(R.id.universal_extras_launcher_button_link);
        pasteButton.setVisibility(getResources().getBoolean(R.bool.universal_extras_launcher_button_link) ? View.VISIBLE : View.GONE);
        pasteButton.setOnClickListener(new LauncherClickListener(this, 0));

        ImageView image = findViewById(R.id.universal_extras_launcher_icon);
        image.setOnClickListener(new LauncherClickListener(this, 1));

        // Runs after the UI is complete, so the launcher screen is already in place behind any
        // experience started from the intent.
        startExperience();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen hands control back to the scenario.
        Universal.scenario().resume();
    }

    @Nullable
    private Drawable findIcon() {
        try {
            return ContextCompat.getDrawable(this, R.drawable.universal_icon);
        } catch (Exception ignored) {
            return null;
        }
    }

    void onPasteClick(View v) {
        applyPaste();
    }

    void onDebugClick(View v) {
        actualClick = com.lanmezo.pratik.utils.Utils.Companion.startDebugFromApp(actualClick);
    }

    private void applyPaste() {
        String url = getStringFromClipBoard();
        try {
            // A null url from an empty clipboard makes Uri.parse throw NullPointerException, which
            // is caught below with the empty-clipboard message; text that LanmeZo cannot map
            // raises LanmeZoUnknownUrlException instead.
            LanmeZo.INSTANCE.start(Uri.parse(url), null);
        } catch (LanmeZoUnknownUrlException e) {
            Logger.INSTANCE.e("URL not recognized", e);
            Toast.makeText(this, R.string.universal_extras_launcher_url_not_reconized, Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            Logger.INSTANCE.e("Empty Clipboard", e);
            Toast.makeText(this, R.string.universal_extras_launcher_empty_clipboard, Toast.LENGTH_LONG).show();
        }
    }

    private CharSequence buildQosCharSequence(Class<? extends Activity> activity) {
        // An empty sequence adds nothing to the message; it is returned when no class is
        // configured or when the class does not resolve to an activity.
        if (activity == null) {
            return "";
        }
        final Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return "";
        }
        // Truss keeps a stack of spans, and each pushSpan covers the text appended until its
        // matching popSpan. Here alignment and the click action wrap the icon (an ImageSpan drawn
        // over one space), two spaces and the underlined label, while the leading blank lines and
        // the trailing zero-width space stay outside every span.
        Truss truss = new Truss();
        return truss.append("\n\n")
                .pushSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL))

                .pushSpan(new ClickableSpan() { // action

                    @Override
                    public void onClick(@NonNull View widget) {
                        widget.playSoundEffect(SoundEffectConstants.CLICK);
                        widget.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        startActivity(intent);
                    }

                    // Left empty so the clickable text keeps its normal color and gets no link
                    // underline; only the UnderlineSpan on the label underlines it.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // no style
                    }
                })

                .pushSpan(new ImageSpan(this, R.drawable.universal_extras_launcher_qos_icon))
                .append(' ')
                .popSpan()

                .append("  ")
                .pushSpan(new UnderlineSpan()) // style for label
                .append(getText(R.string.universal_extras_launcher_qos))
                .popSpan()

                .popSpan() // pop action
                .popSpan() // pop alignment

                .append("\u200B") // zero-width space
                .build();
    }

    /**
     * Returns null when the query fails or finds nothing; a single match yields that package's
     * launch intent, which may itself be null.
     */
    private static Intent findLaunchIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps;
        try {
            apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            return null;
        }
        if (apps.isEmpty()) {
            return null;
        }

        if (apps.size() == 1) {
            final ActivityInfo info = apps.get(0).activityInfo;
            return pm.getLaunchIntentForPackage(info.packageName);
        }

        // Each matching package that has a launch intent becomes a LabeledIntent keeping the
        // resolved label and icon, and the others are dropped; for example, three matches with one
        // lacking a launcher entry leave two items.
        List<LabeledIntent> list = new ArrayList<>(apps.size());
        for (ResolveInfo resolved : apps) {
            intent = pm.getLaunchIntentForPackage(resolved.activityInfo.packageName);
            if (intent != null) {
                list.add(new LabeledIntent(intent, resolved.activityInfo.packageName, resolved.loadLabel(pm), resolved.icon));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        // The first item becomes the chooser's target and the rest go into EXTRA_INITIAL_INTENTS,
        // so with two items the chooser offers both apps.
        intent = Intent.createChooser(list.remove(0), null);
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new LabeledIntent[0]));

        return intent;
    }

    // GET STRING FROM CLIPBOARD
    private String getStringFromClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Returns null when there is no primary clip or it has no items; only the first item is
        // read.
        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                // getText can be null for non-text clips, which also reaches the
                // NullPointerException handling in applyPaste.
                return item.getText().toString();
            }
        }

        return null;
    }

    private void safeStartActivity(Intent intent) {
        // Any exception, such as no activity handling the intent, is only printed, so a button tap
        // does not crash the screen.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startExperience() {
        // When the mapper yields no payload, nothing is started; otherwise the url extra is parsed
        // and the payload is passed along as JSON.
        PushNotificationPayload pushNotificationPayload = PushNotificationPayloadMappersKt.toPushNotificationPayload(getIntent().getExtras());
        if (pushNotificationPayload != null) {
            try {
                LanmeZo.INSTANCE.start(Uri.parse(getIntent().getExtras().getString("url")), AnyExtensionsKt.toJson(pushNotificationPayload, false, false));
            } catch (LanmeZoUnknownUrlException e) {
                // An unrecognised url is only printed, which leaves the launcher screen showing.
                e.printStackTrace();
            }
        }
    }
}
