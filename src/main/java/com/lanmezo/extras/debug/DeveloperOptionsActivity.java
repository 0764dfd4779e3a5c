/*
 * Hosts a developer-options screen made of preference fragments. The activity opens on
 * DebugFragment, and tapping a preference that names a fragment class swaps that fragment into the
 * same container on the back stack, with the preference title becoming the activity title.
 * DebugFragment reads and writes debug switches held as Lazy values from Debug and
 * UniversalSettings. The Rtcc, Agent, Application and Device fragments show status and build
 * details, while UniversalFragment also lets the environment and API URLs be changed. Fragments
 * that show live state register with the Rtcc event bus in onStart and unregister in onStop,
 * redrawing their summaries when their @Event methods fire. Shared static helpers at the end set,
 * clear or hide preference summaries.
 */
package com.lanmezo.extras.debug;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.preference.DropDownPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.material.snackbar.Snackbar;
import com.lanmezo.extras.debug.extensions.ContextExtensionsKt;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.login.EnvironmentLogin;
import com.lanmezo.login.LoginDebugMode;
import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Consent;
import com.lanmezo.universal.agent.RefreshCallback;
import com.lanmezo.universal.agent.RegistrationEvent;
import com.lanmezo.universal.agent.UnregisterCallback;
import com.lanmezo.universal.agent.UnregistrationEvent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.agent.Usecases;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.UniversalScenario;
import com.lanmezo.universal.util.BuildConfigFinder;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.Lazy;
import com.lanmezo.universal.util.UniversalSettings;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.util.Utils;

import retrofit2.Retrofit;

/**
 * Single activity for all debug screens; implementing OnPreferenceStartFragmentCallback means any
 * preference carrying a fragment class name is opened here inside R.id.fragment rather than by the
 * preference library itself.
 */
public class DeveloperOptionsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Builds the launch intent. SINGLE_TOP reuses the screen if it is already on top instead of
     * stacking a copy, and NEW_TASK lets callers start it from a non-activity context such as an
     * application context or a notification.
     */
    @NonNull
    public static Intent intent(@NonNull Context context) {
        Intent intent = new Intent(context, DeveloperOptionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Wraps intent(context) in an activity PendingIntent with request code 0 and no extra flags
     * passed here, for use where a PendingIntent is needed, such as a notification.
     */
    @NonNull
    public static PendingIntent pendingIntent(@NonNull Context context) {
        return PendingIntents.getCompatPendingIntentActivity(context, 0, intent(context), 0);
    }

    /**
     * Sets up the root screen and keeps the action bar title and up arrow in step with the
     * fragment back stack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.universal_extras_debug_activity_settings);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // A recreated activity keeps the screen and back stack that the fragment manager restored.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment, new DebugFragment())
                    .commit();
        }

        // Derives the title from the back stack: with no entries the fixed root title is used and
        // the up arrow is hidden; otherwise the top entry's bread-crumb title, set in
        // onPreferenceStartFragment, is shown with the up arrow. For example, after opening one
        // sub-screen the count is 1, entry 0 is read and its title shown.
        final FragmentManager.OnBackStackChangedListener onBackStackChanged = () -> {
            final int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(backStackEntryCount > 0);

            @Nullable final CharSequence breadCrumbTitle;
            if (backStackEntryCount == 0) {
                breadCrumbTitle = "Developer options";
            } else {
                final FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount -1);
                breadCrumbTitle = backStackEntry.getBreadCrumbTitle();
            }

            setTitle(breadCrumbTitle);
        };
        // The listener only fires on later changes, so it is also called once by hand below to set
        // the title and up arrow for the current state, including a restored back stack.
        fragmentManager.addOnBackStackChangedListener(onBackStackChanged);
        onBackStackChanged.onBackStackChanged();
    }

    /**
     * The agent screen only makes sense while an agent is available; if the activity resumes on
     * AgentFragment after the agent went away, it steps back one screen instead of showing stale
     * data.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment content = fragmentManager.findFragmentById(R.id.fragment);

        if (content instanceof AgentFragment) {
            if (!Universal.agent().isAvailable()) {
                onBackPressed();
            }
        }
    }

    /**
     * Opens the fragment named by the preference: the fragment factory instantiates the class from
     * its name, the preference's extras become its arguments, and the caller is set as target. The
     * transaction records the preference title as bread-crumb title, which the back-stack listener
     * in onCreate turns into the activity title, and adds the change to the back stack so up and
     * back return to the caller. Returning true tells the preference library the request was
     * handled.
     */
    @Override
    public boolean onPreferenceStartFragment(@NonNull PreferenceFragmentCompat caller, @NonNull Preference pref) {
        final Bundle args = pref.getExtras();

        final FragmentFactory fragmentFactory = getSupportFragmentManager().getFragmentFactory();

        Fragment fragment = fragmentFactory.instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .setBreadCrumbTitle(pref.getTitle())
                .addToBackStack(null)
                .commit();

        return true;
    }

    /**
     * The menu is inflated once, when it is created, before the superclass call.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.universal_extras_debug_menu_debug, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the info menu item by opening the system app-details settings page for this package;
     * the package URI has the form package:<name>. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.universal_extras_debug_info) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up first pops one sub-screen synchronously; popBackStackImmediate returns false when the
     * back stack is empty, and only then is the default up behaviour used.
     */
    @Override
    public boolean onSupportNavigateUp() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the real-time SDK's build details, read by field name from its BuildConfig package,
     * and its live status, which is refreshed from the SDK's bus events.
     */
    @Keep
    public static class RtccFragment extends PreferenceFragmentCompat {

        private Preference statusPref;

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            getPreferenceManager().setPreferenceDataStore(null);
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences_rtcc, rootKey);

            // Each lookup result goes through setSummaryOrHideIfEmpty, so a null or empty result
            // hides its row instead of showing an empty summary.
            final BuildConfigFinder config = new BuildConfigFinder(net.midanex.sdk.BuildConfig.class.getPackage().getName());
            // statusPref is found before update() runs, since update() writes into it.
            statusPref = findPreference("rtcc_status");
            setSummaryOrHideIfEmpty(findPreference("rtcc_versionName"), config.find("VERSION_NAME"));
            setSummaryOrHideIfEmpty(findPreference("rtcc_versionCode"), config.find("VERSION_CODE"));
            setSummaryOrHideIfEmpty(findPreference("rtcc_mucl"), config.find("VERSION_MUCL"));
            setSummaryOrHideIfEmpty(findPreference("rtcc_date"), config.find("BUILD_DATE"));
            setSummaryOrHideIfEmpty(findPreference("rtcc_git"), config.find("GIT_SHA"));

            update();
        }

        /**
         * Registering with the bus before reading the current status means a status change is seen
         * either by this read or by a later onStatusEvent.
         */
        @Override
        public void onStart() {
            super.onStart();
            Rtcc.instance().bus().register(this);
            update();
        }

        /**
         * Unregisters in the callback paired with onStart, so the bus stops calling this fragment
         * once it is no longer visible.
         */
        @Override
        public void onStop() {
            super.onStop();
            Rtcc.instance().bus().unregister(this);
        }

        /**
         * Bus handler for status changes; the event payload is ignored and the status is read
         * again from the SDK instance.
         */
        @Event
        public void onStatusEvent(Rtcc.Status status) {
            update();
        }

        private void update() {
            setSummaryOrHideIfEmpty(statusPref, Rtcc.instance().status());
        }

    }

    /**
     * Shows the registered agent's identity, consent text, use cases and current code, each in its
     * own category that is hidden when its data is absent, and offers menu actions to unregister
     * or refresh the agent. The activity backs out of this screen when the agent is unavailable.
     */
    @Keep
    public static class AgentFragment extends PreferenceFragmentCompat {

        /**
         * Preferences bound once by bind() from the agent XML; every update method writes into
         * these fields, so bind() has to run before any update.
         */
        private PreferenceCategory identityCategory;
        private Preference identityName;
        private Preference identityLogin;
        private Preference identityEmail;
        private Preference identityPhone;
        private Preference identityLanguage;
        private Preference identityRegistrationDate;
        private Preference identityLastConnectionDate;
        private Preference identityEnvironment;
        private Preference identityHap;
        private Preference identityFcmToken;
        private Preference identityToken;

        private PreferenceCategory consentCategory;
        private Preference consentRequired;
        private Preference consentVersion;
        private Preference consentLanguage;
        private Preference consentCopyright;
        private Preference consentTitle;
        private Preference consentDescription;
        private Preference consentLinkLabel;
        private Preference consentLinkUrl;
        private Preference consentPositiveButton;
        private Preference consentNegativeButton;

        private PreferenceCategory usecasesCategory;

        private PreferenceCategory codeCategory;
        private Preference codeValue;
        private Preference codeMedia;
        private Preference codeRecipient;
        private Preference codeReference;
        private Preference codeUrl;
        private Preference codeUsecaseId;
        private Preference codeCaseReportId;
        private Preference codeMpi;
        private Preference codeIsResent;
        private Preference codeIsDeleted;

        /**
         * Adds the delete and refresh items to the activity menu; this callback only runs because
         * onCreatePreferences calls setHasOptionsMenu(true).
         */
        @Override
        public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.universal_extras_debug_menu_agent, menu);
        }

        /**
         * Order matters: the XML must be inflated before bind() can find keys, and bind() must
         * fill the fields before update() writes summaries into them.
         */
        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            getPreferenceManager().setPreferenceDataStore(null);
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences_agent, rootKey);

            bind();
            update();

            setHasOptionsMenu(true);
        }

        /**
         * Looks up every preference by key and keeps it in a field; the two URL rows also get
         * click listeners that open their summary as a link.
         */
        private void bind() {
            identityCategory = findPreference("agent_identity_category");
            identityName = findPreference("agent_identity_name");
            identityLogin = findPreference("agent_identity_login");
            identityEmail = findPreference("agent_identity_email");
            identityPhone = findPreference("agent_identity_phone");
            identityLanguage = findPreference("agent_identity_language");
            identityRegistrationDate = findPreference("agent_identity_registrationDate");
            identityLastConnectionDate = findPreference("agent_identity_lastConnectionDate");
            identityEnvironment = findPreference("agent_identity_environment");
            identityHap = findPreference("agent_identity_hap");
            identityFcmToken = findPreference("agent_identity_fcmToken");
            identityToken = findPreference("agent_identity_token");

            consentCategory = findPreference("agent_consent_category");
            consentRequired = findPreference("agent_consent_required");
            consentVersion = findPreference("agent_consent_version");
            consentLanguage = findPreference("agent_consent_language");
            consentCopyright = findPreference("agent_consent_copyright");
            consentTitle = findPreference("agent_consent_title");
            consentDescription = findPreference("agent_consent_description");
            consentLinkLabel = findPreference("agent_consent_linkLabel");
            consentLinkUrl = findPreference("agent_consent_linkUrl");
            consentPositiveButton = findPreference("agent_consent_positiveButton");
            consentNegativeButton = findPreference("agent_consent_negativeButton");

            // The consent link row opens its summary text, which updateConsent sets to the consent
            // link URL, in whatever app can view it.
            consentLinkUrl
                    .setOnPreferenceClickListener(
                            preference -> DeveloperOptionsActivity.AgentFragment.this.openSummaryAsViewIntent(preference)
                    );

            usecasesCategory = findPreference("agent_usecases_category");

            codeCategory = findPreference("agent_code_category");
            codeValue = findPreference("agent_code_value");
            codeMedia = findPreference("agent_code_media");
            codeRecipient = findPreference("agent_code_recipient");
            codeReference = findPreference("agent_code_reference");
            codeUrl = findPreference("agent_code_url");
            codeUsecaseId = findPreference("agent_code_usecaseId");
            codeCaseReportId = findPreference("agent_code_caseReportId");
            codeMpi = findPreference("agent_code_mpi");
            codeIsResent = findPreference("agent_code_isResent");
            codeIsDeleted = findPreference("agent_code_isDeleted");

            // Same link handling for the code URL row, whose summary updateCode sets to the code
            // URL.
            codeUrl.setOnPreferenceClickListener(
                    preference -> DeveloperOptionsActivity.AgentFragment.this.openSummaryAsViewIntent(preference)
            );
        }

        /**
         * Registers for agent, consent, use case and code events, then redraws everything so
         * changes made while stopped are shown.
         */
        @Override
        public void onStart() {
            super.onStart();
            Rtcc.instance().bus().register(this);
            update();
        }

        @Override
        public void onStop() {
            super.onStop();
            Rtcc.instance().bus().unregister(this);
        }

        /**
         * Menu handling for this screen; returning true for delete and refresh stops the activity
         * from handling those items too.
         */
        @Override
        public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.universal_extras_debug_agent_delete) {

                // On success the screen is redrawn from the agent's current state; an error leaves
                // the screen unchanged.
                final UnregisterCallback callback = new UnregisterCallback() {
                    @Override
                    public void onUnregisterSuccess(@NonNull Success success) {
                        update();
                    }

                    @Override
                    public void onUnregisterError(@NonNull Error error) {
                    }
                };

                Universal.agent().unregister(callback);

                return true;
            }

            if (id == R.id.universal_extras_debug_agent_refresh) {

                // Hidden while the refresh is in progress
                item.setVisible(false);

                // Both outcomes show the item again so a failed refresh does not leave it hidden
                // for good; only success redraws the data.
                RefreshCallback callback = new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess(@NonNull Success success) {
                        item.setVisible(true);
                        update();
                    }

                    @Override
                    public void onRefreshError(@NonNull Error error) {
                        item.setVisible(true);
                    }
                };

                Universal.agent().refresh(callback);

                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        /**
         * Bus handler: a new registration can change every category, so the whole screen is
         * redrawn.
         */
        @Event
        public void onRegistration(@NonNull RegistrationEvent event) {
            update();
        }

        /**
         * After unregistering, the screen is redrawn and then left with a back press, since there
         * is no agent left to show.
         */
        @Event
        public void onUnregistration(@NonNull UnregistrationEvent event) {
            update();
            requireActivity().onBackPressed();
        }

        /**
         * The following handlers redraw only the category whose data type the event carries; the
         * event objects themselves are not read, and the data is fetched again from
         * Universal.agent().
         */
        @Event
        public void onAgent(@NonNull Agent agent) {
            updateIdentity();
        }

        @Event
        public void onConsent(@NonNull Consent consent) {
            updateConsent();
        }

        @Event
        public void onUsecases(@NonNull Usecases usecases) {
            updateUsecases();
        }

        @Event
        public void onCode(@NonNull Code code) {
            updateCode();
        }

        /**
         * Redraws all four categories from the agent's current state; used on creation, on start,
         * after delete and refresh, and on registration events.
         */
        private void update() {
            updateIdentity();
            updateConsent();
            updateUsecases();
            updateCode();
        }

        /**
         * Shows the identity category only when an agent exists and fills it from the agent; dates
         * and environment are turned into text with String.valueOf, so a null becomes the text
         * null. Without an agent the summaries are cleared so old values do not reappear when the
         * category is shown again.
         */
        private void updateIdentity() {
            final Agent agent = Universal.agent().get();
            identityCategory.setVisible(agent != null);
            if (agent != null) {
                identityName.setSummary(agent.name());
                identityLogin.setSummary(agent.login());
                identityEmail.setSummary(agent.email());
                identityPhone.setSummary(agent.phone());
                identityLanguage.setSummary(agent.language());
                identityRegistrationDate.setSummary(String.valueOf(agent.registrationDate()));
                identityLastConnectionDate.setSummary(String.valueOf(agent.lastConnectionDate()));
                identityEnvironment.setSummary(String.valueOf(agent.environment()));
                identityHap.setSummary(agent.hap());
                identityFcmToken.setSummary(agent.fcmToken());
                identityToken.setSummary(agent.token());
            } else {
                clearSummaries(
                        identityName,
                        identityLogin,
                        identityEmail,
                        identityPhone,
                        identityLanguage,
                        identityRegistrationDate,
                        identityLastConnectionDate,
                        identityEnvironment,
                        identityHap,
                        identityFcmToken,
                        identityToken
                );
            }
        }

        /**
         * The category depends only on the consent, but the required flag comes from the agent, so
         * with a consent and no agent that row gets a null summary.
         */
        private void updateConsent() {
            final Consent consent = Universal.agent().consent();
            final Agent agent = Universal.agent().get();

            boolean hideCategory = consent == null;
            consentCategory.setVisible(!hideCategory);

            if (consent != null) {
                consentRequired.setSummary(agent != null ? String.valueOf(agent.requireConsent()) : null);
                consentVersion.setSummary(consent.version());
                consentLanguage.setSummary(consent.language());
                consentCopyright.setSummary(consent.copyright());
                consentTitle.setSummary(consent.title());
                consentDescription.setSummary(consent.description());
                consentLinkLabel.setSummary(consent.linkLabel());
                consentLinkUrl.setSummary(consent.linkUrl());
                consentPositiveButton.setSummary(consent.positiveButton());
                consentNegativeButton.setSummary(consent.negativeButton());
            } else {
                clearSummaries(
                        consentRequired,
                        consentVersion,
                        consentLanguage,
                        consentCopyright,
                        consentTitle,
                        consentDescription,
                        consentLinkLabel,
                        consentLinkUrl,
                        consentPositiveButton,
                        consentNegativeButton
                );
            }
        }

        /**
         * Lists use cases as one row each; a null or empty list hides the category. Rows are built
         * in code, so the category is emptied in both branches to stop repeated updates from
         * adding duplicates.
         */
        private void updateUsecases() {
            final List<Usecase> usecases = Universal.agent().usecases();

            final boolean hideCategory = usecases == null || usecases.isEmpty();

            usecasesCategory.setVisible(!hideCategory);

            if (hideCategory) {
                usecasesCategory.removeAll();
            } else {
                usecasesCategory.removeAll();
                final Context context = requireContext();
                for (final Usecase usecase : usecases) {
                    final Preference preference = new Preference(context);
                    preference.setIconSpaceReserved(false);
                    preference.setTitle(usecase.name());
                    // Summary is the id and call distribution joined by " ~ ", then the hash on a
                    // second line; for example id u1, distribution d and hash h give u1 ~ d then h
                    // below it.
                    preference.setSummary(String.format("%s ~ %s\n%s", usecase.id(), usecase.callDistribution(), usecase.hash()));
                    preference.setPersistent(false);
                    preference.setSingleLineTitle(true);
                    // Rows are display only: not persisted and not selectable.
                    preference.setSelectable(false);
                    usecasesCategory.addPreference(preference);
                }
            }
        }

        /**
         * Shows the current code in its category when one exists, turning media and the two flags
         * into text; without a code the category is hidden and its summaries cleared.
         */
        private void updateCode() {
            final Code code = Universal.agent().code();

            final boolean hideCategory = code == null;

            codeCategory.setVisible(!hideCategory);

            if (code != null) {
                codeValue.setSummary(code.value());
                codeMedia.setSummary(String.valueOf(code.media()));
                codeRecipient.setSummary(code.recipient());
                codeReference.setSummary(code.reference());
                codeUrl.setSummary(code.url());
                codeUsecaseId.setSummary(code.usecaseId());
                codeCaseReportId.setSummary(code.caseReportId());
                codeMpi.setSummary(code.mpi());
                codeIsResent.setSummary(String.valueOf(code.isResent()));
                codeIsDeleted.setSummary(String.valueOf(code.isDeleted()));
            } else {
                clearSummaries(
                        codeValue,
                        codeMedia,
                        codeRecipient,
                        codeReference,
                        codeUrl,
                        codeUsecaseId,
                        codeCaseReportId,
                        codeMpi,
                        codeIsResent,
                        codeIsDeleted
                );
            }
        }

        /**
         * Click handler for link rows: parses the summary as a URI and fires an ACTION_VIEW
         * intent. It returns false, doing nothing, when there is no summary or when no installed
         * activity resolves the intent, so startActivity is only reached with a resolved target.
         */
        private boolean openSummaryAsViewIntent(Preference preference) {
            CharSequence summary = preference.getSummary();
            if (summary == null) {
                return false;
            }

            final Uri uri = Uri.parse(String.valueOf(summary));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            Context context = requireContext();
            final PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            if (componentName == null) {
                return false;
            }

            startActivity(intent);
            return true;
        }

    }

    /**
     * Shows this app's package, build details, standby bucket and installer; every value goes
     * through setSummaryOrHideIfEmpty, so rows with no value are hidden.
     */
    @Keep
    public static class ApplicationFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            getPreferenceManager().setPreferenceDataStore(null);
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences_application, rootKey);

            final Context context = requireContext();
            // Lookup for the application's own BuildConfig fields, built from the context and
            // DebugProvider class.
            final BuildConfigFinder buildConfig = new BuildConfigFinder(context, DebugProvider.class);

            final String packageName = context.getPackageName();
            setSummaryOrHideIfEmpty(findPreference("application_packageName"), packageName);
            setSummaryOrHideIfEmpty(findPreference("application_buildType"), buildConfig.find("BUILD_TYPE"));
            setSummaryOrHideIfEmpty(findPreference("application_flavor"), buildConfig.find("FLAVOR"));
            setSummaryOrHideIfEmpty(findPreference("application_versionName"), buildConfig.find("VERSION_NAME"));
            setSummaryOrHideIfEmpty(findPreference("application_versionCode"), buildConfig.find("VERSION_CODE"));
            setSummaryOrHideIfEmpty(findPreference("application_date"), buildConfig.find("BUILD_DATE"));
            setSummaryOrHideIfEmpty(findPreference("application_git"), buildConfig.find("GIT_SHA"));
            // On devices below API 28 the bucket is null and this row is hidden.
            setSummaryOrHideIfEmpty(findPreference("application_appStandbyBucket"), getAppStandbyBucket(context));
            // A null installer package name hides the row.
            setSummaryOrHideIfEmpty(findPreference("application_installer"), context.getPackageManager().getInstallerPackageName(packageName));
        }

        /**
         * App standby buckets exist from API 28 on, so the extension is only called there; earlier
         * versions return null.
         */
        @Nullable
        private String getAppStandbyBucket(final Context context) {
            final String bucket;
            if (SdkUtilsKt.isAtLeastSdk28()) {
                bucket = ContextExtensionsKt.getAppStandbyBucket(context);
            } else {
                bucket = null;
            }
            return bucket;
        }

    }

    /**
     * Shows Universal settings and status and lets the default environment and the API and login
     * base URLs be changed. Each change writes the Lazy setting, refreshes the matching edit field
     * and pushes the new URL to the HTTP client or login module.
     */
    @Keep
    public static class UniversalFragment extends PreferenceFragmentCompat {

        /**
         * baseUrl is the API base URL read once at creation to fill the field; the two Lazy fields
         * are the live settings that setApiBase and setApiLogin write.
         */
        private String baseUrl;
        private Lazy<String> apiBaseUrl;
        private Lazy<String> apiLoginUrl;
        private EditTextPreference universalApiBaseUrl;
        private EditTextPreference universalApiLoginUrl;
        private Preference universalFcmSenderId;
        private Preference fcmTokenPref;
        private Preference statusPref;
        private DropDownPreference universalFeatures;

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // Binds all rows, fills the environment dropdown, URL fields, feature list and build
            // info, and attaches change listeners last.
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences_universal, rootKey);
            getPreferenceManager().setPreferenceDataStore(null);

            final Context context = requireContext();
            final UniversalSettings settings = Universal.settings();
            apiBaseUrl = settings.apiBaseUrl();
            baseUrl = apiBaseUrl.get();
            universalApiBaseUrl = findPreference("universal_apiBaseUrl");
            apiLoginUrl = settings.apiLoginUrl();
            universalApiLoginUrl = findPreference("universal_loginBaseUrl");
            universalFcmSenderId = findPreference("universal_fcmSenderId");
            universalFeatures = findPreference("universal_features");

            final BuildConfigFinder buildConfig = new BuildConfigFinder(com.lanmezo.universal.BuildConfig.class.getPackage().getName());

            statusPref = findPreference("universal_status");

            final Lazy<Environment> defaultEnvironment = Universal.settings().defaultEnvironment();

            final Environment environment = defaultEnvironment.get();

            final DropDownPreference environmentProfile = findPreference("universal_defaultEnvironment");
            // The dropdown offers three environments; entries and stored values are the same enum
            // names, so applyEnvironment can turn the chosen value back with Environment.valueOf.
            String[] entries = new String[] {
                    Environment.PROD.name(),
                    Environment.PPR.name(),
                    Environment.QUALIF.name()
            };
            environmentProfile.setEntries(entries);
            environmentProfile.setEntryValues(entries);
            // When no default environment is stored the dropdown shows PROD.
            environmentProfile.setValue(environment != null ? environment.name() : Environment.PROD.name());

            // One binder is shared by both URL fields, so each dialog's EditText gets URI input,
            // live validation and Enter-to-close handling.
            final EditTextPreference.OnBindEditTextListener configureEditText = editText -> configureUrlEditText(editText);

            universalApiBaseUrl.setText(baseUrl);
            universalApiBaseUrl.setOnBindEditTextListener(configureEditText);
            universalApiLoginUrl.setText(apiLoginUrl.get());
            universalApiLoginUrl.setOnBindEditTextListener(configureEditText);

            universalFcmSenderId.setSummary(Universal.fcm().senderId());
            fcmTokenPref = findPreference("universal_fcmToken");

            // Builds one display entry per Feature, prefixing the name with one marker when
            // enabled for this context and another when disabled, and counts both. For example,
            // four features with three enabled give the summary 3 enabled, 1 disabled.
            Feature[] features = Feature.values();
            final CharSequence[] featureNames = new CharSequence[features.length];
            int enabledCount = 0;
            int disabledCount = 0;
            for (int i = 0; i < features.length; i++) {
                Feature feature = features[i];
                String featureState;
                String featureName = feature.name();
                if (feature.isEnabled(context)) {
                    featureState = "\u2714\ufe0f ";
                    enabledCount++;
                } else {
                    featureState = "\u274c ";
                    disabledCount++;
                }
                featureNames[i] = featureState + featureName;
            }

            // Entries and values are the same labels; the list only shows feature state, and no
            // change listener is set on it.
            universalFeatures.setEntries(featureNames);
            universalFeatures.setEntryValues(featureNames);

            // Locale.US keeps the counts in ASCII digits whatever the device locale.
            universalFeatures.setSummary(String.format(Locale.US, "%d enabled, %d disabled", enabledCount, disabledCount));

            setSummaryOrHideIfEmpty(findPreference("universal_versionName"), buildConfig.find("VERSION_NAME"));
            setSummaryOrHideIfEmpty(findPreference("universal_versionCode"), buildConfig.find("VERSION_CODE"));
            setSummaryOrHideIfEmpty(findPreference("universal_date"), buildConfig.find("BUILD_DATE"));
            setSummaryOrHideIfEmpty(findPreference("universal_git"), buildConfig.find("GIT_SHA"));

            // The environment listener captures defaultEnvironment so applyEnvironment can store
            // the chosen value in it.
            environmentProfile
                    .setOnPreferenceChangeListener((preference, newValue) -> DeveloperOptionsActivity.UniversalFragment.this.applyEnvironment(defaultEnvironment, preference, newValue));

            // URL listeners apply a new value as soon as the dialog is confirmed.
            universalApiBaseUrl.setOnPreferenceChangeListener((preference, newValue) -> DeveloperOptionsActivity.UniversalFragment.this.applyApiBase(preference, newValue));
            universalApiLoginUrl.setOnPreferenceChangeListener((preference, newValue) -> DeveloperOptionsActivity.UniversalFragment.this.applyApiLogin(preference, newValue));

            update();
        }

        /**
         * Registers for scenario status events, then redraws the status and FCM token.
         */
        @Override
        public void onStart() {
            super.onStart();
            Rtcc.instance().bus().register(this);
            update();
        }

        @Override
        public void onStop() {
            super.onStop();
            Rtcc.instance().bus().unregister(this);
        }

        /**
         * Status summary is the scenario status, plus " ~ " and the step's simple class name when
         * a step exists; an empty result hides the row through setSummaryOrHideIfEmpty. The FCM
         * token row is written directly, so a null token leaves an empty summary rather than
         * hiding it.
         */
        private void update() {
            UniversalScenario scenario = Universal.scenario();
            Step step = scenario.step();
            setSummaryOrHideIfEmpty(statusPref, scenario.status() + (step != null ? " ~ " + step.getClass().getSimpleName() : ""));
            fcmTokenPref.setSummary(Universal.fcm().token());
        }

        static boolean onApiLoginChanged(UniversalFragment fragment, Preference preference, Object newValue) {
            return fragment.applyApiLogin(preference, newValue);
        }

        static boolean onApiBaseChanged(UniversalFragment fragment, Preference preference, Object newValue) {
            return fragment.applyApiBase(preference, newValue);
        }

        static void setupUrlEditText(UniversalFragment fragment, EditText editText) {
            fragment.configureUrlEditText(editText);
        }

        /**
         * Rejects non-String values, which leaves the preference unchanged; otherwise the URL is
         * applied and true lets the field keep the new text.
         */
        private boolean applyApiLogin(Preference preference, Object newValue) {
            if (!(newValue instanceof String)) {
                return false;
            }
            setApiLogin((String) newValue);
            return true;
        }

        private boolean applyApiBase(Preference preference, Object newValue) {
            if (!(newValue instanceof String)) {
                return false;
            }
            setApiBase((String) newValue);
            return true;
        }

        /**
         * Turns the chosen name into an Environment, stores it as default, then resets the API
         * base URL to the environment's own URL and the login URL to the one EnvironmentLogin
         * gives for that name. A name that is not an enum constant makes valueOf throw
         * IllegalArgumentException, which rejects the change; the default is stored before the URL
         * calls, so a throw after that point leaves the new default stored.
         */
        private boolean applyEnvironment(Lazy<Environment> defaultEnvironment, Preference preference, Object newValue) {
            if (!(newValue instanceof String)) {
                return false;
            }

            try {
                final Environment environment = Environment.valueOf((String) newValue);

                defaultEnvironment.set(environment);

                // Switching environment also resets both API and login base URLs
                setApiBase(environment.baseUrl());

                String url = EnvironmentLogin.Companion.with(environment.name()).getBaseUrl();
                setApiLogin(url);

            } catch (final IllegalArgumentException exception) {
                return false;
            }

            return true;
        }

        /**
         * Stores the login URL, shows the stored value in its field, and hands the URL to
         * LoginDebugMode as its debug URL.
         */
        private void setApiLogin(final String url) {
            apiLoginUrl.set(url);
            universalApiLoginUrl.setText(apiLoginUrl.get());
            LoginDebugMode.INSTANCE.setDebugUrl(url);
        }

        /**
         * Stores the API base URL, shows the stored value in its field, and passes it to
         * HttpClientModule as the developer base URL.
         */
        private void setApiBase(final String url) {
            apiBaseUrl.set(url);
            universalApiBaseUrl.setText(apiBaseUrl.get());
            HttpClientModule.Companion.initDeveloperBaseUrl(url);
        }

        /**
         * Bus handler: scenario status changes redraw the status row.
         */
        @Event
        public void onScenarioStatus(@NonNull Scenario.StatusEvent event) {
            update();
        }

        /**
         * Sets up a URL dialog field: URI keyboard, an error message for base URLs Retrofit
         * refuses, and Enter closing the edit focus instead of adding a line.
         */
        private void configureUrlEditText(final EditText editText) {
            editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(final CharSequence value, final int start, final int count, final int after) {

                }

                @Override
                public void onTextChanged(final CharSequence value, final int start, final int before, final int count) {

                }

                @Override
                public void afterTextChanged(final Editable value) {
                    // An empty field clears the error instead of showing one.
                    final String url = value.toString();
                    if (TextUtils.isEmpty(url)) {
                        editText.setError(null);
                    } else {
                        // Retrofit rejects malformed base URLs, which is used here as validation
                        try {
                            new Retrofit.Builder()
                                    .baseUrl(url);
                            editText.setError(null);
                        } catch (final Exception exception) {
                            editText.setError(exception.getMessage());
                            exception.printStackTrace();
                        }
                    }
                }

            });

            // Enter on key-down drops focus and is consumed; every other key goes on to normal
            // handling.
            editText.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    editText.clearFocus();
                    return true;
                } else {
                    return false;
                }
            });

            // Setting the text to itself fires the watcher added above, so the current URL is
            // validated as soon as the dialog opens.
            editText.setText(editText.getText());
        }

    }

    /**
     * Shows device maker, model, product, full display size, density and OS release; each value is
     * only written once, on creation.
     */
    @Keep
    public static class DeviceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            getPreferenceManager().setPreferenceDataStore(null);
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences_device, rootKey);

            final Context context = requireContext();
            final DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics gives the whole display size, including areas used by system bars.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            setSummaryOrHideIfEmpty(findPreference("device_make"), Build.MANUFACTURER);
            setSummaryOrHideIfEmpty(findPreference("device_model"), Build.MODEL);
            setSummaryOrHideIfEmpty(findPreference("device_product"), Build.PRODUCT);
            // Width and height in pixels joined by x, for example 1080x2400; density shows as, for
            // example, 420 dpi.
            setSummaryOrHideIfEmpty(findPreference("device_resolution"), metrics.widthPixels + "x" + metrics.heightPixels);
            setSummaryOrHideIfEmpty(findPreference("device_density"), metrics.densityDpi + " dpi");
            // OS release string, then " ~ " and the SDK level from sdkVersion().
            setSummaryOrHideIfEmpty(findPreference("device_release"), Build.VERSION.RELEASE + " ~ " + SdkUtilsKt.sdkVersion());
        }

    }

    /**
     * Root screen: links to the sub-screens with short summaries, a switch or dropdown for each
     * debug setting, a report action and a bootstrap shortcut that turns on the recommended
     * settings at once.
     */
    @Keep
    public static class DebugFragment extends PreferenceFragmentCompat {

        /**
         * Lookups for the real-time SDK, Universal and application BuildConfig fields, used by the
         * status and application summaries.
         */
        private BuildConfigFinder rtccBuildConfigFinder;
        private BuildConfigFinder universalBuildConfigFinder;
        private BuildConfigFinder applicationBuildConfigFinder;

        /**
         * Live debug settings from Debug and UniversalSettings; each change listener writes into
         * one of these, and updateBootstrapPref reads six of them.
         */
        private Lazy<Boolean> logcatRecorder;
        private Lazy<Boolean> webViewDebugging;
        private Lazy<Boolean> apiInterceptor;
        private Lazy<Integer> loggerVerbosity;
        private Lazy<Boolean> notification;
        private Lazy<Boolean> fcmMessages;
        private Lazy<Boolean> networkTraffic;
        private Lazy<Boolean> secureScreen;
        private Lazy<Boolean> onScreenDisplay;
        private Lazy<Boolean> strictMode;
        private Lazy<Boolean> uncaughtExceptionHandler;

        /**
         * Rows whose summary or visibility changes after creation; the rest are local to
         * initDebug.
         */
        private Preference agentPref;
        private Preference rtccPref;
        private Preference universalPref;
        private Preference bootstrapPref;

        /**
         * The three finders are created before initDebug because its updateStatus call reads them.
         */
        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            getPreferenceManager().setPreferenceDataStore(null);
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences, rootKey);

            rtccBuildConfigFinder = new BuildConfigFinder(net.midanex.sdk.BuildConfig.class.getPackage().getName());
            universalBuildConfigFinder = new BuildConfigFinder(com.lanmezo.universal.BuildConfig.class.getPackage().getName());
            applicationBuildConfigFinder = new BuildConfigFinder(requireContext(), DebugProvider.class);

            initDebug(requireContext());
        }

        /**
         * Binds rows, writes the sub-screen summaries, loads each setting into its control, sets
         * the bootstrap row's visibility, then attaches listeners. The Lazy fields must be
         * assigned before updateBootstrapPref, which reads them.
         */
        private void initDebug(@NonNull final Context context) {
            bootstrapPref = findPreference("debug_bootstrap");

            final Preference dumpPref = findPreference("debug_report");

            final SwitchPreference logcatPref = findPreference("debug_logcat");
            final DropDownPreference loggerVerbosityPref = findPreference("debug_loggerVerbosity");
            final SwitchPreference apiInterceptorPref = findPreference("debug_apiInterceptor");
            final SwitchPreference webViewPref = findPreference("debug_web_view");
            final SwitchPreference notificationPref = findPreference("debug_notification");
            final SwitchPreference fcmPref = findPreference("debug_fcm");
            final SwitchPreference bandwidthPref = findPreference("debug_bandwidth");
            final SwitchPreference strictModePref = findPreference("debug_strictMode");
            final SwitchPreference secureScreenPref = findPreference("debug_secureScreen");
            final SwitchPreference osdPref = findPreference("debug_osd");
            final SwitchPreference exceptionPref = findPreference("debug_exception");

            agentPref = findPreference("more_agent");
            rtccPref = findPreference("more_rtcc");
            universalPref = findPreference("more_universal");

            final Preference deviceInfoPref = findPreference("more_device");
            // Device summary is the model on one line, then the capitalized manufacturer and the
            // product joined by " ~ ".
            deviceInfoPref.setSummary(String.format("%s\n%s ~ %s", Build.MODEL, Utils.capitalize(Build.MANUFACTURER), Build.PRODUCT));

            final Object versionName = applicationBuildConfigFinder.find("VERSION_NAME");
            final Object buildType = applicationBuildConfigFinder.find("BUILD_TYPE");
            final String applicationPackage = context.getPackageName();
            final Preference applicationInfoPref = findPreference("more_application");
            // Application summary is the package name, then version name and build type joined by
            // " ~ "; a missing field prints as null through %s.
            applicationInfoPref.setSummary(String.format("%s\n%s ~ %s", applicationPackage, versionName, buildType));

            // Safe to call here because agentPref, rtccPref and universalPref were looked up just
            // above.
            updateAgent();
            updateStatus();

            final Debug debug = Debug.instance(context);
            final UniversalSettings settings = Universal.settings();

            logcatRecorder = debug.logcatRecorder();
            webViewDebugging = debug.webViewDebugging();
            apiInterceptor = settings.apiInterceptor();
            loggerVerbosity = settings.loggerVerbosity();
            notification = debug.permanentNotification();
            fcmMessages = debug.fcmMessages();
            networkTraffic = settings.networkTraffic();
            strictMode = debug.strictMode();
            secureScreen = settings.secureScreen();
            onScreenDisplay = settings.onScreenDisplay();
            uncaughtExceptionHandler = debug.uncaughtExceptionHandler();

            logcatPref.setChecked(logcatRecorder.get());

            final Integer verbosity = loggerVerbosity.get();

            final String error = Debug.logLevelToString(Log.ERROR);
            final String warn = Debug.logLevelToString(Log.WARN);
            final String info = Debug.logLevelToString(Log.INFO);
            final String debugLevel = Debug.logLevelToString(Log.DEBUG);
            final String verbose = Debug.logLevelToString(Log.VERBOSE);

            // Levels run from most to least verbose; entries and values are the same strings,
            // which setLoggerVerbosity converts back with Debug.stringToLogLevel.
            final String[] levels = new String[]{verbose, debugLevel, info, warn, error};
            loggerVerbosityPref.setEntries(levels);
            loggerVerbosityPref.setEntryValues(levels);
            // Shows the stored verbosity, converted to the same string form used for the entries.
            loggerVerbosityPref.setValue(Debug.logLevelToString(verbosity));

            webViewPref.setChecked(webViewDebugging.get());
            apiInterceptorPref.setChecked(apiInterceptor.get());
            notificationPref.setChecked(notification.get());

            fcmPref.setChecked(fcmMessages.get());
            bandwidthPref.setChecked(networkTraffic.get());
            strictModePref.setChecked(strictMode.get());
            secureScreenPref.setChecked(secureScreen.get());
            osdPref.setChecked(onScreenDisplay.get());

            exceptionPref.setChecked(uncaughtExceptionHandler.get());

            // Hides the shortcut right away when all recommended settings are already on.
            updateBootstrapPref();

            // Turns on the recommended debug settings in one go
            bootstrapPref
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(final Preference preference) {

                            // Each step runs the control's own change listener first, which writes
                            // the setting and recomputes the bootstrap row, and only checks the
                            // control when the listener accepts, so control and setting stay in
                            // step. After all six steps the shortcut hides itself.
                            if (logcatPref.callChangeListener(true)) {
                                logcatPref.setChecked(true);
                            }

                            if (webViewPref.callChangeListener(true)) {
                                webViewPref.setChecked(true);
                            }

                            if (apiInterceptorPref.callChangeListener(true)) {
                                apiInterceptorPref.setChecked(true);
                            }

                            String newLevel = Debug.logLevelToString(Log.VERBOSE);
                            if (loggerVerbosityPref.callChangeListener(newLevel)) {
                                loggerVerbosityPref.setValue(newLevel);
                            }

                            if (notificationPref.callChangeListener(true)) {
                                notificationPref.setChecked(true);
                            }

                            if (exceptionPref.callChangeListener(true)) {
                                exceptionPref.setChecked(true);
                            }

                            // FCM, network traffic, strict mode, secure screen and on-screen
                            // display are not touched by the shortcut.
                            showSnackbar();

                            return true;
                        }

                        // getView() is null once the fragment's view is gone, in which case no
                        // message is shown.
                        private void showSnackbar() {
                            View view = getView();
                            if (view != null) {
                                // Snackbar accepts a custom duration in milliseconds; here 5
                                // seconds gives 5000.
                                Snackbar.make(view, R.string.universal_extras_debug_bootstrap_toast, (int) TimeUnit.SECONDS.toMillis(5)).show();
                            }
                        }

                    });

            // Starts the report in the background; the context captured here is passed on as its
            // application context.
            dumpPref.setOnPreferenceClickListener(preference -> DeveloperOptionsActivity.DebugFragment.sendDump(context, preference));

            // The logcat, verbosity, WebView, API interceptor, notification and exception
            // listeners also recompute the bootstrap row, since those are its six settings; the
            // other listeners only write their setting.
            logcatPref
                    .setOnPreferenceChangeListener((preference, newValue) -> DebugFragment.this.setLogcatEnabled(preference, newValue));

            loggerVerbosityPref.setOnPreferenceChangeListener((preference, newValue) -> DebugFragment.this.setLoggerVerbosity(preference, newValue));
            webViewPref.setOnPreferenceChangeListener((preference, newValue) -> DebugFragment.this.setWebViewDebugging(preference, newValue));
            apiInterceptorPref
                    .setOnPreferenceChangeListener((preference, newValue) -> DebugFragment.this.setApiInterceptor(preference, newValue));

            notificationPref.setOnPreferenceChangeListener((preference, newValue) -> DebugFragment.this.setNotification(preference, newValue));

            fcmPref.setOnPreferenceChangeListener((preference, newValue) -> {
                return setFcmMessages(preference, newValue);
            });
            bandwidthPref
                    .setOnPreferenceChangeListener((preference, newValue) -> setNetworkTraffic(preference, newValue));

            strictModePref.setOnPreferenceChangeListener((preference, newValue) -> setStrictMode(preference, newValue));

            secureScreenPref.setOnPreferenceChangeListener((preference, newValue) -> setSecureScreen(preference, newValue));

            osdPref.setOnPreferenceChangeListener((preference, newValue) -> setOnScreenDisplay(preference, newValue));

            exceptionPref
                    .setOnPreferenceChangeListener((preference, newValue) -> DebugFragment.this.setUncaughtExceptionHandler(preference, newValue));
        }

        /**
         * Registers for agent, scenario, SDK status and step events, then refreshes the agent and
         * status summaries for changes made while stopped.
         */
        @Override
        public void onStart() {
            super.onStart();
            Rtcc.instance().bus().register(this);
            updateAgent();
            updateStatus();
        }

        @Override
        public void onStop() {
            super.onStop();
            Rtcc.instance().bus().unregister(this);
        }

        // The accessors DebugPreferenceListener dispatches to.
        static boolean onOnScreenDisplayChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setOnScreenDisplay(preference, newValue);
        }

        static boolean onUncaughtExceptionChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setUncaughtExceptionHandler(preference, newValue);
        }

        static boolean onLogcatChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setLogcatEnabled(preference, newValue);
        }

        static boolean onLoggerVerbosityChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setLoggerVerbosity(preference, newValue);
        }

        static boolean onWebViewDebuggingChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setWebViewDebugging(preference, newValue);
        }

        static boolean onApiInterceptorChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setApiInterceptor(preference, newValue);
        }

        static boolean onNotificationChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setNotification(preference, newValue);
        }

        static boolean onFcmMessagesChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setFcmMessages(preference, newValue);
        }

        static boolean onNetworkTrafficChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setNetworkTraffic(preference, newValue);
        }

        static boolean onStrictModeChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setStrictMode(preference, newValue);
        }

        static boolean onSecureScreenChanged(DebugFragment fragment, Preference preference, Object newValue) {
            return fragment.setSecureScreen(preference, newValue);
        }

        /**
         * Each switch setter below rejects anything but a Boolean, leaving the control unchanged,
         * writes the value into its Lazy setting and returns true so the control keeps the new
         * state.
         */
        private boolean setLogcatEnabled(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            logcatRecorder.set(enabled);
            updateBootstrapPref();

            return true;
        }

        /**
         * Runs DumpAndSend on AsyncTask's default executor, off the main thread; the application
         * context keeps the task from holding on to the activity. Always reports the click as
         * handled.
         */
        private static boolean sendDump(final Context context, Preference preference) {
            AsyncTask.execute(new DumpAndSend(context.getApplicationContext()));
            return true;
        }

        private boolean setWebViewDebugging(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            webViewDebugging.set(enabled);
            updateBootstrapPref();

            return true;
        }

        /**
         * Converts the chosen label back to a log level; a NumberFormatException from the
         * conversion rejects the change and leaves the setting as it was.
         */
        private boolean setLoggerVerbosity(Preference preference, Object newValue) {
            if (!(newValue instanceof String)) {
                return false;
            }

            try {
                final int verbosity = Debug.stringToLogLevel((String) newValue);

                loggerVerbosity.set(verbosity);
                updateBootstrapPref();

                return true;
            } catch (final NumberFormatException exception) {
                return false;

            }


        }

        private boolean setNotification(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            notification.set(enabled);
            updateBootstrapPref();

            return true;
        }

        private boolean setUncaughtExceptionHandler(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            uncaughtExceptionHandler.set(enabled);
            updateBootstrapPref();

            return true;
        }

        private boolean setApiInterceptor(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            apiInterceptor.set(enabled);
            updateBootstrapPref();

            return true;
        }

        /**
         * Not one of the bootstrap settings, so the bootstrap row is not recomputed; the same
         * holds for the FCM, network traffic, strict mode and secure screen setters below.
         */
        private boolean setOnScreenDisplay(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            onScreenDisplay.set(enabled);

            return true;
        }

        private boolean setFcmMessages(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            fcmMessages.set(enabled);

            return true;
        }

        private boolean setNetworkTraffic(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            networkTraffic.set(enabled);

            return true;
        }

        private boolean setStrictMode(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            strictMode.set(enabled);

            return true;
        }

        private boolean setSecureScreen(Preference preference, Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return false;
            }

            boolean enabled = (boolean) newValue;

            secureScreen.set(enabled);

            return true;
        }

        /**
         * Bus handlers: registration changes redraw the agent row, and SDK status, scenario status
         * and step state changes redraw the two status rows.
         */
        @Event
        public void onRegistration(@NonNull RegistrationEvent event) {
            updateAgent();
        }

        @Event
        public void onUnregistration(@NonNull UnregistrationEvent event) {
            updateAgent();
        }

        @Event
        public void onScenarioStatusEvent(@NonNull Scenario.StatusEvent event) {
            updateStatus();
        }

        @Event
        public void onStatusEvent(Rtcc.Status event) {
            updateStatus();
        }

        @Event
        public void onStateEvent(Step.StateEvent event) {
            updateStatus();
        }

        /**
         * The agent row is enabled only while an agent is available, and shows its login or the
         * text Unavailable.
         */
        private void updateAgent() {
            agentPref.setEnabled(Universal.agent().isAvailable());
            Agent agent = Universal.agent().get();
            agentPref.setSummary(agent != null ? agent.login() : "Unavailable");
        }

        // The bootstrap shortcut is only shown while the recommended settings are not all applied
        private void updateBootstrapPref() {
            // Boolean.TRUE.equals and Integer.equals are used so a null setting counts as not
            // applied instead of throwing on unboxing; verbosity must equal Log.VERBOSE exactly.
            boolean visible = !(Boolean.TRUE.equals(logcatRecorder.get())
                    && Boolean.TRUE.equals(webViewDebugging.get())
                    && Boolean.TRUE.equals(apiInterceptor.get())
                    && Integer.valueOf(Log.VERBOSE).equals(loggerVerbosity.get())
                    && Boolean.TRUE.equals(notification.get())
                    && Boolean.TRUE.equals(uncaughtExceptionHandler.get()));

            // setVisible is only called when the state actually changes.
            if (bootstrapPref.isVisible() != visible) {
                bootstrapPref.setVisible(visible);
            }
        }

        /**
         * Rtcc summary is the SDK status, then version name, code in brackets and the value from
         * VERSION_MUCL, for example status then 1.2 (12) ~ m. Universal summary is the scenario
         * status, plus the step's class name and state when a step exists, then version name and
         * code. Missing values print as null.
         */
        private void updateStatus() {
            final Object rtccVersionName = rtccBuildConfigFinder.find("VERSION_NAME");
            final Object rtccVersionCode = rtccBuildConfigFinder.find("VERSION_CODE");
            final Object rtccVersionMucl = rtccBuildConfigFinder.find("VERSION_MUCL");
            rtccPref.setSummary(String.format("%s\n%s (%s) ~ %s", Rtcc.instance().status(), rtccVersionName, rtccVersionCode, rtccVersionMucl));

            final Object universalVersionName = universalBuildConfigFinder.find("VERSION_NAME");
            final Object universalVersionCode = universalBuildConfigFinder.find("VERSION_CODE");

            final UniversalScenario scenario = Universal.scenario();
            final Step step = scenario.step();
            final String scenarioStatus = scenario.status() + (step != null ? String.format(" ~ %s ~ %s", step.getClass().getSimpleName(), step.state()) : "");

            universalPref.setSummary(String.format("%s\n%s (%s)", scenarioStatus, universalVersionName, universalVersionCode));
        }

    }

    /**
     * Sets every given preference's summary to null; used when a category's data is gone.
     */
    private static void clearSummaries(Preference... preferences) {
        for (Preference preference : preferences) {
            clearSummaryOf(preference);
        }
    }

    /**
     * Hides the row when the value is null or an empty CharSequence; any other object, such as a
     * numeric version code, is shown through String.valueOf. It never sets a row visible, so a row
     * hidden by an earlier call stays hidden when a later call brings a value.
     */
    private static void setSummaryOrHideIfEmpty(final Preference pref, final Object value) {
        if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
            pref.setVisible(false);
        } else {
            pref.setSummary(String.valueOf(value));
        }
    }

    private static void clearSummaryOf(final Preference pref) {
        pref.setSummary(null);
    }

}
