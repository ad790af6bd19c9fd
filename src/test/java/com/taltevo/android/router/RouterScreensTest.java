/*
 * Opens screens through Router and then builds the activity from the intent that was actually
 * started, so the route's extras drive the screen. Covers the FragmentLaunch host,
 * RouterErrorActivity for an unmapped route, and the error and unsupported fragments hosted
 * directly. The helpers host and desc put a fragment into a bare FragmentActivity and read its
 * tv_desc text.
 */
package com.taltevo.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.base.UnSupportFragment;
import com.taltevo.android.developer.TextFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opening screens by route: the fragment host route, and the error screen for a route nothing maps.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {

    @Test
    public void fragmentLaunchRouteHostsTheNamedFragment() {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragmentName query value is the class name that FragmentLaunch is asked to
        // instantiate.
        assertTrue(Router.open(from, "zl://internal/activity/fragmentlaunch?fragmentName=" + TextFragment.class.getName()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentLaunch.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent so FragmentLaunch sees the same extras the route set.
        FragmentLaunch launch = Robolectric.buildActivity(FragmentLaunch.class, started).setup().get();
        // Drains main-looper work queued during setup so the fragment is attached before the
        // lookup by container id.
        ShadowLooper.idleMainLooper();
        assertTrue(launch.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TextFragment);
    }

    @Test
    public void unknownRouteOpensTheNotFoundScreen() {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // open returns false for an unmapped route, yet it still starts the error activity, which
        // is read back next.
        assertFalse(Router.open(from, "zl://no-such/screen"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RouterErrorActivity.class.getName(), started.getComponent().getClassName());

        Activity error = Robolectric.buildActivity(RouterErrorActivity.class, started).setup().get();
        assertEquals(error.getString(R.string.router_error_msg_404),
                ((TextView) error.findViewById(R.id.tv_desc)).getText().toString());
        // Screens.seen checks that the message is found on the screen, not only in the view's
        // text.
        assertTrue(Screens.seen(error, error.getString(R.string.router_error_msg_404)));
    }

    private static FragmentActivity host(androidx.fragment.app.Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously into the content container.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // Runs any work the fragment posted while being attached, so its views hold their final
        // text.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String desc(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void aTabWithAnUnknownRouteShowsTheNotFoundPageAndAFailedOneTheError() {
        // as ApplicationTabFragment and ContainerCombo resolve a tab's route
        Activity tab = host(Router.resolveFragment(Uri.parse("zl://no-such/tab")));
        assertEquals(tab.getString(R.string.router_error_msg_404), desc(tab));
        // A fragment built with code "500" and a message shows that message instead of the 404
        // text.
        Activity failed = host(RouterErrorFragment.newInstance("500", "Service down"));
        assertEquals("Service down", desc(failed));
    }

    @Test
    public void unsupportedScreenShowsItsMessage() {
        Bundle args = new Bundle();
        // FragmentLaunch forwards args to UnSupportFragment, which shows the "unsupport_msg" value
        // per the assertion below.
        args.putString("unsupport_msg", "Update the app to open this");
        FragmentLaunch launch = Robolectric.buildActivity(FragmentLaunch.class, FragmentLaunch.newIntent(
                RuntimeEnvironment.getApplication(), UnSupportFragment.class.getName(), args)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Update the app to open this", desc(launch));
    }
}
