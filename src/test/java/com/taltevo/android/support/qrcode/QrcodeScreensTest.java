/*
 * Opens the empty-result screen the way the scanner does: EmptyActivity.actionActivity is called
 * from a plain activity, the screen is built from the intent that call started, and the test
 * checks that its root layout has children and that its hint text shows where a user sees it.
 */
package com.taltevo.android.support.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The scanner's screens, opened as the scanner opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeScreensTest {

    @Before
    public void setUp() {
        // Gives ModuleApplication its context and config, once for each application instance.
        AppStart.ensureStarted();
    }

    @Test
    public void unreadableCodeOpensTheEmptyScreen() {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyActivity.actionActivity(scanner, "Barcode not recognized");
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<EmptyActivity> controller = Robolectric.buildActivity(EmptyActivity.class, started).setup();
        EmptyActivity empty = controller.get();
        // Lets anything the screen posted during setup run before its views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = empty.findViewById(R.id.root);
        assertTrue(root.getChildCount() > 0);
        // seen lays the screen out at phone size and needs a text view with exactly this text that
        // has a visible area.
        assertTrue(Screens.seen(empty, empty.getString(R.string.empty_hint_text)));
        // the base activity leaves the event bus when destroyed
        controller.destroy();
    }
}
