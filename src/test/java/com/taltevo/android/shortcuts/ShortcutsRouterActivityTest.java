/*
 * Checks that the shortcut router relaunches the app's launcher activity, clearing the task and
 * carrying the shortcut's JSON extra unchanged, then finishes itself, and that without that extra
 * it only finishes.
 */
package com.taltevo.android.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.taltevo.android.testsupport.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsRouterActivityTest {

    /** Job: a shortcut's intent restarts the app from its launcher entry with the shortcut's data. */
    @Test
    public void forwardsTheShortcutToTheLauncherEntry() {
        Application app = AppStart.ensureStarted();
        ComponentName launcher = new ComponentName(app, "com.taltevo.android.vendor.main.MainActivity");
        // Registers the launcher activity with a MAIN/LAUNCHER filter in the shadow package
        // manager, so a lookup of the package's launch entry finds it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        String json = "{\"id\":7,\"router\":\"zl://workbench/main\",\"entryName\":\"Workbench\"}";
        Intent intent = new Intent(app, ShortcutsRouterActivity.class)
                .putExtra(ShortcutsRouterActivity.DATA_EXTRA_NAME, json);
        // Only create() is run, so the router does its forwarding and finishing during onCreate.
        Activity activity = Robolectric.buildActivity(ShortcutsRouterActivity.class, intent).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher.getClassName(), started.getComponent().getClassName());
        assertEquals(json, started.getStringExtra(ShortcutsRouterActivity.DATA_EXTRA_NAME));
        // The relaunch must clear the existing task instead of stacking on top of it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutShortcutDataItOnlyFinishes() {
        Application app = AppStart.ensureStarted();
        Activity activity = Robolectric.buildActivity(ShortcutsRouterActivity.class,
                new Intent(app, ShortcutsRouterActivity.class)).create().get();

        // With no DATA_EXTRA_NAME extra, nothing is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
