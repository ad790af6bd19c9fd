/*
 * Starts MainActivity directly to test the launcher's data initialisation for a fresh install,
 * then checks the about and guidance screens. With findDefaultCommunity answered, the launcher
 * asks for the default community once, then for the user's system info once, and then attaches
 * StandardMainFragment and shows the community name. With no answer stubbed for that path,
 * DataInitialFragment stays, shows a failure dialog, and the system-info request is never made.
 * The about and guidance tests start their screen from a plain host activity and rebuild it from
 * the intent that was started.
 */
package com.taltevo.android.vendor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.DataInitialFragment;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screens: the launcher's data initialisation for a fresh install, its failure branch,
 * and the about screen the settings open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void launcherAsksForTheDefaultCommunityThenShowsTheMainTabs() throws Exception {
        screens.server.setResponseJson("/community/findDefaultCommunity", "{\"id\":7,\"name\":\"Park Seven\"}");
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup work continues after setup() returns, so the test waits until the main fragment is
        // attached under its class-name tag.
        Screens.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(StandardMainFragment.class.getName()) != null);

        // Exactly one request to each path proves there were no retries or double calls.
        assertEquals(1, screens.server.getRequests("/community/findDefaultCommunity").size());
        assertEquals(1, screens.server.getRequests("/user/getUserSystemInfo").size());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(StandardMainFragment.class.getName()) != null);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Park Seven")));
    }

    @Test
    public void launcherWithoutDefaultCommunityOffersRetry() throws Exception {
        // This test stubs no answer for /community/findDefaultCommunity, and it waits for the
        // dialog that appears in that case.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(DataInitialFragment.class.getName()) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.account_initial_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Zero system-info requests show that the second call follows only a found community.
        assertEquals(0, screens.server.getRequests("/user/getUserSystemInfo").size());
    }

    @Test
    public void aboutUsShowsVersionAndCopyright() {
        Activity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AboutUsActivity.action(settings);
        // The about intent is read from the application's shadow, not from the host activity's
        // shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();

        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        assertTrue(Screens.visible(about.getWindow().getDecorView(), about.findViewById(R.id.tv_version)));
        // The version text only has to end with the version name, so any prefix label is allowed.
        assertTrue(version, version.endsWith(StaticUtils.getVersionName()));
        String copyright = ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString();
        assertTrue(copyright, copyright.endsWith(about.getString(R.string.app_name)));
    }

    @Test
    public void guidanceWithoutGuidePicturesHandsOverToLogon() {
        Activity logon = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppGuidanceActivity.actionActivity(logon);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity guidance = Robolectric.buildActivity(AppGuidanceActivity.class, started).setup().get();

        assertTrue(guidance.isFinishing());
        assertEquals(LogonActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
