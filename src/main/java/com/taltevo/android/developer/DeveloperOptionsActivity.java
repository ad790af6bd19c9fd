/*
 * Debug settings screen built on PreferenceActivity. The activity loads headers from XML, and
 * GeneralPreferenceFragment fills in the actual switches and entries. The fragment reads the
 * current values from StaticUtils, ELog, MMKV caches and the app config, and sets up each
 * preference. It then routes every click to clickListener and every value change to
 * changeListener. Those listeners write back into ELog, VolleyTrigger, StaticUtils, DeveloperCache
 * and UserSystemInfoMMKV, or open other debug screens. Changing the server or the language sends
 * the user back through LogonActivity.
 */
package com.taltevo.android.developer;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.base.i18n.LanguageUtils;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.oa.associates.activity.AssociatesDebugActivity;
import com.taltevo.android.push.PushAndMessageDebugFragment;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.rest.user.SystemInfoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings activity whose headers lead to GeneralPreferenceFragment; isValidFragment limits which
 * fragment classes the header mechanism may create.
 */
public class DeveloperOptionsActivity extends PreferenceActivity {

    /**
     * Plain launcher; the caller needs no extras, since every value shown is read from global
     * state when the fragment is created.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, DeveloperOptionsActivity.class);
        context.startActivity(intent);
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Value must be non-null; for a ListPreference it is the stored entry value, not the
            // label shown to the user.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue gives -1 when the value is not among the entry values, which
                // clears the summary below instead of indexing out of range.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the preference keep the new value.
            return true;
        }
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #summaryUpdater
     */
    private static void bindSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(summaryUpdater);

        // Trigger the listener immediately with the preference's
        // current value.
        summaryUpdater.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        //noinspection deprecation
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        // Below API 26 on a single-pane device the header list is closed and the first header is
        // opened straight away, so the user lands on its fragment with no list step; multi-pane
        // screens keep the list and also show the first header.
        loadHeadersFromResource(R.xml.pref_developer_headers, target);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (target != null &&
                    target.size() > 0) {
                if (!isLargeScreen(this)) {
                    finish();
                }
                onHeaderClick(target.get(0), 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar exists only after the superclass has set up the window, so setupActionBar
        // must run after this call.
        super.onCreate(savedInstanceState);

        setupActionBar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Two-pane layout is used only on extra-large screens; a large (but not extra-large)
        // tablet still gets the single-pane flow handled in onBuildHeaders.
        return isLargeScreen(this);
    }

    private static boolean isLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout and compares them to the XLARGE size class;
        // small, normal and large all fall below it.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Set up the {@link android.app.ActionBar}, if one is available.
     */
    private void setupActionBar() {
        // getActionBar can be null, for example under a theme without an action bar, so the Up
        // button is only enabled when one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Order matters: the XML must be inflated before any findPreference call, and
            // bindPreferences must fill the fields before setupPreferences reads them.
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_developer_general);
            setHasOptionsMenu(true);

            // Bind the summary of the server config preference to its value.
            bindSummaryToValue(findPreference("developer_options_server_config"));

            bindPreferences();
            setupPreferences();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // Up arrow in the action bar simply closes the hosting activity rather than navigating
            // to a parent.
            if (id == android.R.id.home) {
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        private SwitchPreference consolePref;
        private SwitchPreference loggablePref;
        private SwitchPreference newPayPref;
        private SwitchPreference buglyPref;
        private Preference serverConfigPref;
        private Preference versionInfoPref;
        private Preference internalBrowserPref;
        private SwitchPreference checkOutLogPref;
        private ListPreference serverListPref;

        /**
         * Casts assume each key in pref_developer_general is declared with the matching type; a
         * mismatch fails here with a ClassCastException.
         */
        private void bindPreferences() {
            consolePref = (SwitchPreference) findPreference("developer_options_console");
            loggablePref = (SwitchPreference) findPreference("developer_options_loggable");
            newPayPref = (SwitchPreference) findPreference("developer_options_new_pay");
            buglyPref = (SwitchPreference) findPreference("developer_options_bugly");
            serverConfigPref = findPreference("developer_options_server_config");
            versionInfoPref = findPreference("developer_options_version_info");
            internalBrowserPref = findPreference("developer_options_internal_browser");
            checkOutLogPref = (SwitchPreference) findPreference("developer_options_check_out_log");
            serverListPref = (ListPreference) findPreference("developer_options_server_list");
        }

        /**
         * Shared with clickListener, which uses it for the DB and shared-preference exports; it is
         * set in setupPreferences, so those clicks rely on that setup having run.
         */
        private Controller controller;

        private void setupPreferences() {
            // Builds every preference's initial state from live values, overriding whatever was
            // persisted, and attaches the listeners.
            controller = Controller.getInstance(ModuleApplication.getContext());
            versionInfoPref.setEnabled(false);
            // Version summary fills nine format arguments from build and config data; the format
            // string must have that many placeholders in this order.
            versionInfoPref.setSummary(getString(R.string.developer_option_version_info, String.valueOf(StaticUtils.getTrackPid()), StaticUtils.getVersion(), String.valueOf(StaticUtils.getVersionCode()), StaticUtils.getGitRevision(), StaticUtils.getPackageName(), TaltevoApp.getBaseConfig().getNamespace(), TaltevoApp.getBaseConfig().getRealm(), TaltevoApp.getBaseConfig().getBuildType(), StaticUtils.getPayServerBase()));
            // Server entry is reset to the current server base on every open, so the edit box
            // starts from the server actually in use.
            serverConfigPref.setDefaultValue(StaticUtils.getServerBase());
            serverConfigPref.setSummary(StaticUtils.getServerBase());
            ((EditTextPreference) serverConfigPref).setText(StaticUtils.getServerBase());
            // Replaces the summaryUpdater listener attached in onCreate, so after the first call,
            // edits to this entry go only to changeListener, which changes the server and closes
            // the screen.
            serverConfigPref.setOnPreferenceChangeListener(changeListener);

            // Summary shows the active server base, not the selected list label.
            serverListPref.setSummary(StaticUtils.getServerBase());
            serverListPref.setOnPreferenceChangeListener(changeListener);

            internalBrowserPref.setOnPreferenceChangeListener(changeListener);
            ((EditTextPreference) internalBrowserPref).setText("http://");

            // Switches mirror ELog's in-memory flags rather than their persisted preference
            // values.
            loggablePref.setChecked(ELog.isLoggable());
            checkOutLogPref.setChecked(ELog.isWriteLogToSDCard());
            checkOutLogPref.setSummary(Controller.OUT_PATH_LOG);

            // Loggable has both listeners: a tap first runs the change listener to flip ELog, then
            // the click listener, which opens the channel dialog only when logging is now on.
            loggablePref.setOnPreferenceChangeListener(changeListener);
            loggablePref.setOnPreferenceClickListener(clickListener);
            checkOutLogPref.setOnPreferenceClickListener(clickListener);

            findPreference("developer_options_check_out_db").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_check_out_preference").setOnPreferenceClickListener(clickListener);

            findPreference("developer_options_js_sdk").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_pos_sdk").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_idata_sdk").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_bluetooth_sdk").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_bluetooth_sdk_test").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_push").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_button_ui").setOnPreferenceClickListener(clickListener);
            findPreference("developer_options_button_function").setOnPreferenceClickListener(clickListener);

            findPreference("developer_associates_function").setOnPreferenceClickListener(clickListener);

            findPreference("developer_i18n_function").setOnPreferenceClickListener(clickListener);
            // 线上打包，隐藏入口
            if (!StaticUtils.isDebuggable()) {
                // hide
                consolePref.setDefaultValue(false);
                consolePref.setEnabled(false);
                buglyPref.setDefaultValue(true);
                buglyPref.setEnabled(false);
                checkOutLogPref.setEnabled(false);
                ELog.setWriteLogToSDCard(UserSettingCache.mmkv.decodeBool("open_log_collections"));
                VolleyTrigger.setCheckoutLogToSDCard(UserSettingCache.mmkv.decodeBool("open_log_collections"));
            }

            // 非正式包，显示入口
            if (!StaticUtils.isReleasePackage()) {
                // show
                serverConfigPref.setDependency(null);
                serverConfigPref.setEnabled(true);
                serverListPref.setDependency(null);
                serverListPref.setEnabled(true);
                buglyPref.setDefaultValue(true);
                buglyPref.setEnabled(true);
            }

            // New-pay switch is checked only when a stored system info says payment platform 1;
            // null info or a null platform leaves the XML default.
            SystemInfoResponse systemInfoResponse = UserSystemInfoMMKV.getUserSystemInfo();
            if (systemInfoResponse != null) {
                newPayPref.setChecked(systemInfoResponse.getPaymentPlatform() != null && systemInfoResponse.getPaymentPlatform() == 1);
            }
            // Outside the release build type the switch can be toggled, with the toggle handled by
            // clickListener rather than a change listener.
            if (!TaltevoApp.getBaseConfig().getBuildType().equals("release")) {
                newPayPref.setEnabled(true);
                newPayPref.setOnPreferenceClickListener(clickListener);
            }
            buglyPref.setOnPreferenceChangeListener(changeListener);
        }

        Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Dispatches on the preference key; the return value tells the framework whether
                // the click was consumed.
                if (preference == null) {
                    return false;
                }
                boolean handled = false;
                switch (preference.getKey()) {
                    case "developer_options_loggable":
                        // ELog has already been updated by changeListener at this point, so the
                        // dialog appears only when logging has just been turned on.
                        if (ELog.isLoggable()) {
                            showExtraChannelDialog();
                        }
                        handled = true;
                        break;
                    case "developer_options_check_out_db":
                        controller.writeOutDB();
                        preference.setSummary(Controller.getOutPathDb());
                        handled = true;
                        break;
                    case "developer_options_check_out_preference":
                        preference.setSummary(Controller.getOutPathSharedPrefs());
                        controller.writeOutSharedPrefs();
                        handled = true;
                        break;
                    case "developer_options_js_sdk":
                        UrlHandler.redirect(getActivity(), "file:///android_asset/www/html/api.html");
                        handled = true;
                        break;
                    case "developer_options_pos_sdk":
                        UrlHandler.redirect(getActivity(), "file:///android_asset/www/html/PosApi.html");
                        handled = true;
                        break;
                    case "developer_options_idata_sdk":
                        UrlHandler.redirect(getActivity(), "file:///android_asset/www/html/iDataApi.html");
                        handled = true;
                        break;
                    case "developer_options_bluetooth_sdk":
                        UrlHandler.redirect(getActivity(), "file:///android_asset/www/html/BluetoothApi.html");
                        handled = true;
                        break;
                    case "developer_options_bluetooth_sdk_test":
                        UrlHandler.redirect(getActivity(), "file:///android_asset/www/html/BluetoothApiTest.html");
                        handled = true;
                        break;
                    case "developer_options_check_out_log":
                        // Flips from ELog's current flag, not from the switch state, and sets both
                        // the HTTP layer and ELog so they stay in step.
                        boolean enabled = !ELog.isWriteLogToSDCard();
                        VolleyTrigger.setCheckoutLogToSDCard(enabled);
                        ELog.setWriteLogToSDCard(enabled);
                        handled = true;
                        break;
                    case "developer_options_new_pay":
                        SystemInfoResponse response = UserSystemInfoMMKV.getUserSystemInfo();
                        if (response == null) {
                            response = new SystemInfoResponse();
                        }
                        // Toggles between 1 and 0: stored 1 becomes 0, while 0, null or no stored
                        // info becomes 1. The result is saved back so the next setupPreferences
                        // shows it checked or unchecked.
                        long paymentPlatform = response.getPaymentPlatform() == null || response.getPaymentPlatform() != 1 ? 1 : 0;
                        response.setPaymentPlatform(paymentPlatform);
                        UserSystemInfoMMKV.saveUserSystemInfo(ModuleApplication.getContext(), response);
                        handled = true;
                        break;
                    case "developer_options_push":
                        FragmentLaunch.launch(getActivity(), PushAndMessageDebugFragment.class.getName());
                        handled = true;
                        break;
                    case "developer_options_button_ui":
                        UiDebugFragment.actionActivity(getActivity());
                        handled = true;
                        break;
                    case "developer_options_button_function":
                        FragmentLaunch.launch(getActivity(), FunctionDebugFragment.class.getName());
                        handled = true;
                        break;
                    case "developer_associates_function":
                        AssociatesDebugActivity.actionActivity(getActivity());
                        handled = true;
                        break;
                    case "developer_i18n_function":
                        showLanguageDialog(getActivity());
                        handled = true;
                        break;
                }
                // Keys not listed leave handled false, so the framework's default handling still
                // runs for them.
                return handled;
            }
        };

        Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean result = false;
                String key = preference.getKey();
                // Return value decides whether the new value is persisted; false leaves the stored
                // value as it was.
                switch (key) {
                    case "developer_options_loggable":
                        // Cast requires a Boolean, which a SwitchPreference supplies.
                        if ((boolean) newValue) {
                            ELog.setLoggable(true);
                        } else {
                            ELog.setLoggable(false);
                        }
                        result = true;
                        break;
                    case "developer_options_server_config":
                    case "developer_options_server_list":
                        if (newValue != null) {
                            // List and free-text server entries share this path, and an empty
                            // string is ignored and not saved.
                            String server = (String) newValue;
                            if (!Utils.isNullString(server)) {
                                // Sequence: switch the base, log the user out, open the logon
                                // screen, and rebuild Volley after the new base is set. Then start
                                // the user-info service and close this screen.
                                StaticUtils.setServerBase(server);
                                LogonHelper.offLine(getActivity());
                                LogonActivity.actionActivity(getActivity());
                                TaltevoApp.initializeVolley();
                                GetUserInfoService.startService(getActivity());
                                getActivity().finish();
                                result = true;
                            }
                        }
                        break;
                    case "developer_options_internal_browser":
                        if (newValue != null) {
                            String url = (String) newValue;
                            // Opens the typed address in the in-app browser; returning true keeps
                            // it as the stored text.
                            if (!Utils.isNullString(url)) {
                                UrlHandler.redirect(getActivity(), url);
                                result = true;
                            }
                        }
                        break;
                    case "developer_options_bugly":
                        // Setting is persisted in DeveloperCache before the crash monitor is
                        // started or stopped, so it holds across restarts.
                        boolean isEnable = (boolean) newValue;
                        DeveloperCache.setBuglyEnable(isEnable);
                        if (isEnable) {
                            CrashMonitorManager.init(getActivity());
                        } else {
                            CrashMonitorManager.closeBugly();
                        }
                        result = true;
                        break;
                }
                return result;
            }
        };

        private void showExtraChannelDialog() {
            // Indexes 0 to 3 of items and checkedArr correspond one to one with the network,
            // debug-info, push-server and websocket flags set under OK.
            final String[] items = {"Network", "DebugInfo", "Pushserver", "WebSocket"};
            final boolean[] checkedArr = {false, false, false, false};
            checkedArr[0] = ELog.isNetworkLoggable();
            checkedArr[1] = ELog.isDebugInfoLoggable();
            checkedArr[2] = ELog.isPushServerLoggable();
            checkedArr[3] = ELog.isWebSocketLoggable();

            new AlertDialog.Builder(getActivity())
                    .setTitle("Extra Channel")
                    .setMultiChoiceItems(items, checkedArr, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Ticks only change the local array; ELog is untouched until OK, so
                            // Cancel discards them.
                            checkedArr[which] = isChecked;
                        }
                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK writes all four flags, including unchanged ones;
                            // setNetworkLoggable also updates VolleyTrigger according to the
                            // master loggable flag.
                            if (checkedArr[0]) {
                                ELog.setNetworkLoggable(true);
                            } else {
                                ELog.setNetworkLoggable(false);
                            }

                            if (checkedArr[1]) {
                                ELog.setDebugInfoLoggable(true);
                            } else {
                                ELog.setDebugInfoLoggable(false);
                            }

                            if (checkedArr[2]) {
                                ELog.setPushServerLoggable(true);
                            } else {
                                ELog.setPushServerLoggable(false);
                            }

                            if (checkedArr[3]) {
                                ELog.setWebSocketLoggable(true);
                            } else {
                                ELog.setWebSocketLoggable(false);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }

        /**
         * Built on first use and reused afterwards, so it stays bound to the activity passed the
         * first time.
         */
        private BottomDialog languageDialog = null;

        private void showLanguageDialog(Activity activity) {
            if (languageDialog == null) {
                final Context appContext = ModuleApplication.getApplication();
                List<BottomDialogItem> items = new ArrayList<>();
                // Item id -1 is a title row that the callback ignores; ids 0 to 2 select system
                // language, simplified Chinese or US English.
                items.add(new BottomDialogItem(-1, "请选择切换语言", 2));
                items.add(new BottomDialogItem(0, "系统语言", 0));
                items.add(new BottomDialogItem(1, "中文", 0));
                items.add(new BottomDialogItem(2, "English", 0));
                languageDialog = new BottomDialog(activity, items, item -> {
                    if (item.getId() == -1) {
                        return;
                    }

                    Locale newLocale = null;
                    if (item.getId() == 0) {
                        newLocale = LanguageUtils.getSystemLocale();
                        // System choice stores a fixed marker instead of a language tag, so the
                        // choice keeps following the device language.
                        LanguageUtils.saveAppLocaleLanguage("systemLanguageTag");
                    } else if (item.getId() == 1) {
                        newLocale = Locale.SIMPLIFIED_CHINESE;
                        LanguageUtils.saveAppLocaleLanguage(newLocale.toLanguageTag());
                    } else if (item.getId() == 2) {
                        newLocale = Locale.US;
                        LanguageUtils.saveAppLocaleLanguage(newLocale.toLanguageTag());
                    } else {
                        return;
                    }

                    // Choice is already saved at this point; if it matches the current language,
                    // only a short toast is shown and nothing is restarted.
                    if (LanguageUtils.isSimpleLanguage(appContext, newLocale)) {
                        ToastManager.showToastShort(appContext, "选择的语言和当前语言相同");
                        return;
                    }

                    // After applying the locale, the logon screen is opened from the application
                    // context so the UI is rebuilt in the new language.
                    LanguageUtils.updateLanguage(appContext, newLocale);
                    LogonActivity.actionActivity(appContext);
                });
            }
            languageDialog.show();
        }
    }
}
