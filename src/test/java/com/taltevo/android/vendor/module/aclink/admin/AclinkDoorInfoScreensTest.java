/*
 * Opens a Bluetooth door's information screens under Robolectric, each through the activity's own
 * actionActivity starter with a fake scanned device and a door JSON, then reads the text views and
 * the relationship fragment the screen chose. Only the door's ownerType changes between tests, and
 * that alone switches the information page between its enterprise and community fragments. The
 * firmware test starts its own stub server and checks only that a request reached the command
 * path.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkDetailsMsgActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkDetailsMsgActivity1;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.CommunityMsgFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.EnterpriseMsgFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.MoreFirmwareInfoActivity;
import com.taltevo.stubserver.StubServer;
import com.taltevo.ble.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Bluetooth door's information pages, opened as the door's screens open them (the scanned
 * device and the door as JSON): the door's own fields, and whom it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkDoorInfoScreensTest {

    private BleDevice device;

    @Before
    public void setUp() {
        // Runs before the adapter lookup on the next line, so the app is started before any device
        // or screen is built for a test.
        AppStart.ensureStarted();
        // The MAC here matches the door JSON's hardwareId, so a screen showing the MAC gives the
        // same text whichever source it reads.
        device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
    }

    /**
     * ownerType is the only field that varies; organizationName, communityName, buildingName and
     * addressDetail are all present so that either relationship fragment finds its fields.
     */
    private static String door(byte ownerType) {
        return "{\"displayName\":\"Gate A\",\"doorType\":0,\"ownerType\":" + ownerType + ",\"ownerId\":8,"
                + "\"hardwareId\":\"AA:BB:CC:DD:EE:FF\",\"createTime\":1700000000000,\"creatorName\":\"Ann\","
                + "\"organizationName\":\"Acme\",\"communityName\":\"Park A\",\"buildingName\":\"Block 1\",\"addressDetail\":\"Floor 3\"}";
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Job: an enterprise door's detail shows the door and its office address. */
    @Test
    public void enterpriseDoorDetailShowsDoorAndOffice() {
        AclinkDetailsMsgActivity screen = Screens.openFrom(AclinkDetailsMsgActivity.class,
                c -> AclinkDetailsMsgActivity.actionActivity(c, device, door(AclinkValueOwnerType.ENTERPRISE.getCode())));

        assertEquals("Gate A", text(screen, R.id.tv_device_name));
        assertEquals("AA:BB:CC:DD:EE:FF", text(screen, R.id.tv_mac_address));
        assertEquals("Acme", text(screen, R.id.tv_company_name));
        // The enterprise detail shows addressDetail as the office address.
        assertEquals("Floor 3", text(screen, R.id.tv_office_address));
    }

    /** Job: the door information page names the enterprise the door belongs to. */
    @Test
    public void doorInfoNamesTheEnterprise() {
        AclinkDetailsMsgActivity1 screen = Screens.openFrom(AclinkDetailsMsgActivity1.class,
                c -> AclinkDetailsMsgActivity1.actionActivity(c, device, door(AclinkValueOwnerType.ENTERPRISE.getCode())));
        // Runs pending main-looper work so the relationship fragment is attached and has filled
        // its views before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Gate A", text(screen, R.id.tv_device_name));
        assertEquals("Acme", text(screen, R.id.tv_relationship));
        // With the ENTERPRISE code, tv_relationship shows organizationName and
        // relationship_container holds EnterpriseMsgFragment.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.relationship_container) instanceof EnterpriseMsgFragment);
    }

    /** Job: the door information page names the community the door belongs to. */
    @Test
    public void doorInfoNamesTheCommunity() {
        AclinkDetailsMsgActivity1 screen = Screens.openFrom(AclinkDetailsMsgActivity1.class,
                c -> AclinkDetailsMsgActivity1.actionActivity(c, device, door(AclinkValueOwnerType.COMMUNITY.getCode())));
        shadowOf(Looper.getMainLooper()).idle();

        // With the COMMUNITY code the same view shows communityName, and the building line shows
        // buildingName.
        assertEquals("Park A", text(screen, R.id.tv_relationship));
        assertEquals("Block 1", text(screen, R.id.tv_building));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.relationship_container) instanceof CommunityMsgFragment);
    }

    /** Job: the firmware details page asks the backend for the command that reads the door's firmware. */
    @Test
    public void firmwareDetailsAskForTheReadCommand() throws Exception {
        // try-with-resources closes the server when the test ends, even when the assertion fails.
        try (StubServer server = Screens.startServer()) {
            Screens.openFrom(MoreFirmwareInfoActivity.class, c -> MoreFirmwareInfoActivity.actionActivity(c, device));

            // No response is primed, so this checks only that a request to the command path was
            // recorded.
            assertNotNull(Screens.sent(server, "/aclink/getAclinkMsgCmd"));
        }
    }
}
