package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkUpgradeActivity;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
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

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = AppStart.ensureStarted();
        server = StubServer.start();
        VolleyTrigger.initialize(app, server.getBaseUrl(), "evh", "/cache/", new NetStateHelper(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AclinkUpgradeActivity open(long doorId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AclinkUpgradeActivity.actionActivity(caller, null, doorId, "1.2.0", "3.4.0");
        return Robolectric.buildActivity(AclinkUpgradeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sendsTheDoorsFirmwareVersionsForChecking() throws Exception {
        AclinkUpgradeActivity screen = open(7L);

        RecordedRequest sent = server.awaitRequest("/aclink/checkFirmwareVersion", 15000);
        assertNotNull(sent);
        assertEquals("7", sent.params.get("doorId"));
        assertEquals("1.2.0", sent.params.get("bleVer"));
        assertEquals("3.4.0", sent.params.get("wifiVer"));
        assertEquals("Doorlink Ac200 1.0.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void noDoorChosenAsksNothing() throws Exception {
        open(0L);

        Thread.sleep(300);
        assertTrue(server.getRequests("/aclink/checkFirmwareVersion").isEmpty());
    }
}
