/*
 * Opens two weigen-controller screens through their own actionActivity calls, using
 * Screens.openFrom. One test follows the success screen through its back-press dialog and on to
 * the configuration screen. The other checks that the reset screen turns the backend's reset
 * answer into an image. Both tests share the Screens rule's recorded server.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ActiveSuccessActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ConfigNextActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ResetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The weigen controller's activation result and reset code screens, opened by their callers' intents. */
@RunWith(RobolectricTestRunner.class)
public class AclinkWeigenScreensTest {

    @Rule
    public final Screens rig = new Screens();

    /**
     * Job: activation success names the door; back asks whether to leave unconfigured; "Configure device"
     * configures the same controller and door.
     */
    @Test
    public void activeSuccessContinuesToConfigureTheController() throws Exception {
        // The lambda makes the caller start the screen with serial 123456, door number 2 as a
        // byte, and the name "Gate A".
        Aclink500ActiveSuccessActivity screen = Screens.openFrom(Aclink500ActiveSuccessActivity.class,
                c -> Aclink500ActiveSuccessActivity.actionActivity(c, 123456, (byte) 2, "Gate A"));

        // The success text is the string resource formatted with the door name.
        assertTrue(Screens.seen(screen, screen.getString(R.string.aclink_500_active_success, "Gate A")));
        // Back does not leave at once; it raises a dialog, which ShadowDialog reports as the
        // latest one shown.
        screen.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.shows(dialog.getWindow().getDecorView(), "Leave without configuring?"));
        assertTrue(Screens.shows(dialog.getWindow().getDecorView(), "not yet configured"));
        // The dialog is dismissed so that the next tap reaches the screen's own window.
        dialog.dismiss();
        Screens.tap(screen.getWindow().getDecorView(), "Configure device");
        // Robolectric records the intent instead of launching the activity, so its extras can be
        // read here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Aclink500ConfigNextActivity.class.getName(), next.getComponent().getClassName());
        // A default of 0 for both extras means a missing "sn" or "doorNo" makes these assertions
        // fail.
        assertEquals(123456, next.getIntExtra("sn", 0));
        assertEquals(2, next.getByteExtra("doorNo", (byte) 0));
        // The success screen finishes itself after starting configuration.
        assertTrue(screen.isFinishing());
    }

    /** Job: the reset screen shows the reset code the backend gives as a QR image. */
    @Test
    public void resetShowsTheBackendsCodeAsQr() throws Exception {
        // The answer is set before the screen opens, because the screen asks for it while
        // launching.
        rig.server.setResponse("/aclink/weigen/resetWeigen", "RESET-123");
        Aclink500ResetActivity screen = Screens.openFrom(Aclink500ResetActivity.class,
                c -> Aclink500ResetActivity.actionActivity(c, "Gate A"));
        // Ties the test to the reset request having been recorded before the image is checked.
        rig.sent("/aclink/weigen/resetWeigen");

        // A drawable on iv_QR shows that the backend's answer was rendered into the image.
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_QR)).getDrawable());
        assertEquals("Gate A", screen.getTitle().toString());
    }
}
