/*
 * Drives the firmware screen under Robolectric the way a real caller does: a plain activity calls
 * AclinkUpgradeActivity.actionActivity, the intent it tried to start is taken from its shadow, and
 * the screen is built and resumed from that intent. The Screens rule supplies the recorded
 * requests both tests check.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkUpgradeActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The firmware screen of a Bluetooth door, opened by the intent its callers build: it asks the
 * backend about the door's two firmware versions, and asks nothing when no door is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkUpgradeScreenTest {

    @Rule
    public final Screens rig = new Screens();

    /**
     * Passes null as the second argument, then the door id and the fixed versions "1.2.0" and
     * "3.4.0", which the first test expects as bleVer and wifiVer.
     */
    private AclinkUpgradeActivity open(long doorId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AclinkUpgradeActivity.actionActivity(caller, null, doorId, "1.2.0", "3.4.0");
        // setup() runs create, start and resume, so any request the screen makes on launch has
        // been issued when open returns.
        return Robolectric.buildActivity(AclinkUpgradeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sendsTheDoorsFirmwareVersionsForChecking() throws Exception {
        AclinkUpgradeActivity screen = open(7L);

        // rig.sent returns the request recorded for this path, which the next line requires to be
        // non-null.
        RecordedRequest sent = rig.sent("/aclink/checkFirmwareVersion");
        assertNotNull(sent);
        // The long door id 7 arrives as the string parameter "7".
        assertEquals("7", sent.params.get("doorId"));
        assertEquals("1.2.0", sent.params.get("bleVer"));
        assertEquals("3.4.0", sent.params.get("wifiVer"));
        // Besides the request, the screen must show this device text and the latest-version tip
        // string.
        assertTrue(Screens.seen(screen, "Doorlink Ac200 1.0.0"));
        assertTrue(Screens.seen(screen, screen.getString(R.string.aclink_firmware_version_latest_tips)));
    }

    @Test
    public void noDoorChosenAsksNothing() throws Exception {
        // A door id of 0 is the case with no door chosen.
        open(0L);

        // Waits so that a request made off the main thread would have reached the server; the
        // empty list then shows that none was sent within this window.
        Thread.sleep(300);
        assertTrue(rig.server.getRequests("/aclink/checkFirmwareVersion").isEmpty());
    }
}
