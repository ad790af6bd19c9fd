/*
 * Opens the developer options and the debug menus they lead to as the app does: it calls the
 * launching method on a caller activity, takes the intent it started from the shadow, and opens
 * that with Screens.open. general() adds EXTRA_SHOW_FRAGMENT so the options open straight into the
 * General preference fragment, which most tests then inspect. Taps go through Screens.tap by text,
 * view id or view, and next() reads the activity each tap launched. The UI menu's password dialog
 * is checked with a wrong and a right password; the second test swaps the stored admin_password
 * digest and restores it in finally.
 */
package com.taltevo.android.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;


import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.oa.associates.activity.AssociatesDebugActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The developer options and the debug menus they open, each opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperMenusTest {

    /**
     * Returns the next started activity's intent, or null when none is left. Each call removes it
     * from the shadow's queue, so calls must follow the order of the launches.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The extra makes PreferenceActivity show the named fragment instead of its header list; that
     * fragment is then the first one in the activity's fragment manager.
     */
    private static PreferenceFragment general(Activity caller) {
        DeveloperOptionsActivity.action(caller);
        Intent intent = next(caller).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                DeveloperOptionsActivity.GeneralPreferenceFragment.class.getName());
        DeveloperOptionsActivity options = Screens.open(intent, DeveloperOptionsActivity.class);
        return (PreferenceFragment) options.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void developerOptionsListTheGeneralHeader() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        DeveloperOptionsActivity.action(caller);
        DeveloperOptionsActivity options = Screens.open(next(caller), DeveloperOptionsActivity.class);
        // The header list holds a single entry, titled General.
        assertEquals(1, options.getListAdapter().getCount());
        assertEquals("General", ((PreferenceActivity.Header) options.getListAdapter().getItem(0)).title);
    }

    /** The General options (a release build here) show a bar whose Up closes them, and keep the server and pay rows off. */
    @Test
    public void generalOptionsShowABarWithUpAndLockTheReleaseRows() {
        PreferenceFragment fragment = general(Robolectric.setupActivity(Activity.class));
        android.app.ActionBar bar = fragment.getActivity().getActionBar();
        assertNotNull(bar);
        assertTrue(bar.isShowing());
        // The home-as-up display bit must be set on the bar.
        assertTrue((bar.getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The pay and both server rows must be disabled.
        for (String key : new String[] {"developer_options_new_pay", "developer_options_server_config", "developer_options_server_list"}) {
            assertFalse(key, fragment.findPreference(key).isEnabled());
        }
        // Clicking home must finish the options activity.
        shadowOf(fragment.getActivity()).clickMenuItem(android.R.id.home);
        assertTrue(fragment.getActivity().isFinishing());
    }

    /** The General options' bar title reads light on the dark bar. */
    @Test
    public void generalOptionsBarTitleReadsLightOnTheDarkBar() {
        PreferenceFragment fragment = general(Robolectric.setupActivity(Activity.class));
        android.widget.TextView title = Screens.withText(fragment.getActivity().getWindow().getDecorView(), "General");
        assertNotNull(title);
        int color = title.getCurrentTextColor();
        // The title must be mostly opaque and light: alpha above 0xB0 and red and green above
        // 0xC0. For example, white passes and a dark grey such as ff333333 fails; blue is not
        // checked.
        assertTrue(Integer.toHexString(color), android.graphics.Color.alpha(color) > 0xB0
                && android.graphics.Color.red(color) > 0xC0 && android.graphics.Color.green(color) > 0xC0);
    }

    /** Each navigation demo row of the UI menu opens the demo it names. */
    @Test
    public void uiMenuBarRowsOpenTheDemosTheyName() throws InterruptedException {
        FragmentLaunch menu = Screens.open(FragmentLaunch.newIntent(Robolectric.setupActivity(Activity.class),
                UiDebugFragment.class.getName(), null), FragmentLaunch.class);
        // Each row pairs a label with the class-name suffix of the activity it should start.
        String[][] rows = {{"Toolbar", "ToolBarActivity"}, {"Navigation bar", "NavigationBarActivity"}, {"Action bar", "ActionBarActivity"}};
        for (String[] row : rows) {
            Screens.tap(menu.getWindow().getDecorView(), row[0]);
            // Matching on "." plus the name means a class whose name merely ends with the same
            // letters does not match.
            assertTrue(row[0], next(menu).getComponent().getClassName().endsWith("." + row[1]));
        }
    }

    @Test
    public void choosingAServerSwitchesTheBaseAndAsksForLogon() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PreferenceFragment fragment = general(caller);
        // The version row's summary must contain the package name.
        String version = String.valueOf(fragment.findPreference("developer_options_version_info").getSummary());
        assertTrue(version, version.contains(StaticUtils.getPackageName()));
        ListPreference servers = (ListPreference) fragment.findPreference("developer_options_server_list");
        try (StubServer server = StubServer.start()) {
            // Calling the change listener directly has the same effect as choosing that entry in
            // the list.
            servers.getOnPreferenceChangeListener().onPreferenceChange(servers, server.getBaseUrl());
            // Checked inside the try, while the stub server is still running.
            assertEquals(server.getBaseUrl(), StaticUtils.getServerBase());
        }
        // Switching the server finishes the options and opens the logon screen.
        assertTrue(fragment.getActivity().isFinishing());
        Intent logon = next(fragment.getActivity());
        assertEquals(LogonActivity.class.getName(), logon.getComponent().getClassName());
    }

    @Test
    public void functionMenuOpensTheOaDemoWhoseScreensShowTheirTitles() throws InterruptedException {
        PreferenceFragment fragment = general(Robolectric.setupActivity(Activity.class));
        // The click listener is called directly, as a tap on the row would.
        fragment.findPreference("developer_options_button_function").getOnPreferenceClickListener()
                .onPreferenceClick(fragment.findPreference("developer_options_button_function"));
        Intent function = next(fragment.getActivity());
        // FragmentLaunch hosts whichever fragment its KEY_FRAGMENT_NAME extra names.
        assertEquals(FunctionDebugFragment.class.getName(), function.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        FragmentLaunch functions = Screens.open(function, FragmentLaunch.class);
        // BaseFragment.setTitle names the host's bar
        assertNotNull(Screens.withText(functions.getWindow().getDecorView(), "功能调试"));
        Screens.tap(functions, R.id.btn_oa_demo);
        Intent demo = next(functions);
        assertEquals(OADemoFragment.class.getName(), demo.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        FragmentLaunch oa = Screens.open(demo, FragmentLaunch.class);
        // bound through BaseFragment.findViewByRes once the view is created
        Screens.tap(oa, R.id.tv_oa_associates);
        Intent associates = next(oa);
        assertEquals(AssociatesDebugActivity.class.getName(), associates.getComponent().getClassName());
        // The associates screen must show its "Associates" title.
        assertTrue(Screens.seen(Screens.open(associates), "Associates"));
        Screens.tap(oa, R.id.tv_oa_contacts_select);
        // The contacts picker must show its "Select contacts" title.
        assertTrue(Screens.seen(Screens.open(next(oa)), "Select contacts"));
    }

    @Test
    public void uiMenuAsksAReleaseBuildForThePasswordAndRefusesAWrongOne() throws InterruptedException {
        Activity caller = Robolectric.setupActivity(Activity.class);
        UiDebugFragment.actionActivity(caller);
        // In a release build, opening the UI menu shows a password dialog first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("guess");
        Screens.tap(dialog.getWindow().getDecorView(), dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        // A wrong password shows the error toast and starts no activity.
        assertNull(next(caller));
    }

    /** Developer options' "UI debug" in a release build: the password dialog, then the menu under its bar and title. */
    @Test
    public void uiDebugFromTheOptionsAsksThePasswordThenShowsTheMenuWithItsBar() throws InterruptedException {
        String kept = com.taltevo.android.push.PushAndMessageDebugFragment.admin_password;
        // admin_password holds a digest, so the test sets the MD5 digest of the text it will type.
        com.taltevo.android.push.PushAndMessageDebugFragment.admin_password = com.taltevo.android.utils.EncryptUtils.digestMD5("sesame");
        try {
            PreferenceFragment fragment = general(Robolectric.setupActivity(Activity.class));
            android.preference.Preference ui = fragment.findPreference("developer_options_button_ui");
            ui.getOnPreferenceClickListener().onPreferenceClick(ui);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_text)).setText("sesame");
            Screens.tap(dialog.getWindow().getDecorView(), dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            // The right password starts the UI menu, opened here through FragmentLaunch.
            FragmentLaunch menu = Screens.open(next(fragment.getActivity()), FragmentLaunch.class);
            assertNotNull(menu.findViewById(R.id.base_toolbar));
            assertTrue(Screens.seen(menu, "UI调试"));
        } finally {
            // Restores the stored digest so other tests see the original value.
            com.taltevo.android.push.PushAndMessageDebugFragment.admin_password = kept;
        }
    }

    @Test
    public void uiMenuOpensTheTintShowcaseWithItsStates() throws InterruptedException {
        // a debuggable build opens the menu at once
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Opened directly through FragmentLaunch, with no password step.
        FragmentLaunch menu = Screens.open(FragmentLaunch.newIntent(caller, UiDebugFragment.class.getName(), null),
                FragmentLaunch.class);
        Screens.tap(menu, R.id.tv_ui_tint);
        Intent tint = next(menu);
        assertEquals(TintFragment.class.getName(), tint.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        FragmentLaunch showcase = Screens.open(tint, FragmentLaunch.class);
        // The showcase presets its states: iv_4 selected and iv_5 disabled.
        assertTrue(showcase.findViewById(R.id.iv_4).isSelected());
        assertFalse(showcase.findViewById(R.id.iv_5).isEnabled());
    }
}
