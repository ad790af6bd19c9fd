/*
 * Drives a Bluetooth door's admin page and the setting screens it opens, with the Screens rule
 * supplying a stub backend (s.server) and the app context (s.app). adminPage() primes the
 * admin-info response for door 9, starts AclinkMsgActivity for a fixed device, and waits for the
 * request and for the name to render. tap() builds on it to follow one entry to the next started
 * screen. Each setting test then acts on that screen and reads the parameters of the request it
 * sends, so the door id and name flow from the stubbed response into later calls. The Wi-Fi and
 * owner-search tests seed local caches before opening their screens.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;


import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkModifyActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkMsgActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkServerActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkWifiActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.CustomWifiActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.SearchRelativeActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.UserDefinedWifiActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.common.AclinkConfigCache;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.WifiConfig;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.community.CommunityInfoDTO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A Bluetooth door's admin page and the setting screens it opens (name, server, Wi-Fi), each
 * opened by the intent the admin page builds, and the owner search of the activation form.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkDoorSetupScreensTest {
    @Rule
    public final Screens s = new Screens();
    private BleDevice device;
    /**
     * Set only when adminPage() runs; tests that start their screen directly leave it null.
     */
    private Activity admin;

    @Before
    public void setUp() throws Exception {
        device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
    }

    /** The door's admin page, once the backend has answered with door 9. */
    private Activity adminPage() throws Exception {
        // The id 9 here is what the server-setting test later expects as doorId.
        s.server.setResponseJson("/aclink/getDoorAccessAdminInfo", "{\"id\":9,\"displayName\":\"Gate A\",\"ownerType\":1}");
        AclinkMsgActivity.actionActivity(Screens.caller(), device);
        admin = Screens.started();
        // Waits for the request before the view is read, so the stubbed response can arrive.
        s.sent("/aclink/getDoorAccessAdminInfo");
        TextView name = admin.findViewById(R.id.tv_name);
        // Idles until the stubbed name shows, so entries are tapped only after the door data has
        // loaded, and the name editor opens with "Gate A" filled in.
        Screens.idleUntil(() -> "Gate A".contentEquals(name.getText()));
        return admin;
    }

    /** Taps the entry of the admin page and opens the screen it starts. */
    private Activity tap(int entry) throws Exception {
        Activity page = adminPage();
        Screens.tap(page, entry);
        return Screens.started();
    }

    @Test
    public void adminPageAsksForTheDoorByItsMacAndShowsIt() throws Exception {
        s.server.setResponseJson("/aclink/getDoorAccessAdminInfo", "{\"id\":9,\"displayName\":\"Gate A\"}");
        AclinkMsgActivity.actionActivity(Screens.caller(), device);
        Activity page = Screens.started();
        // The device's MAC is sent as the hardwareId parameter.
        assertEquals("AA:BB:CC:DD:EE:FF", s.sent("/aclink/getDoorAccessAdminInfo").params.get("hardwareId"));
        Screens.waitFor(page, "Gate A");
        assertTrue(Screens.seen(page, "Gate A"));
    }

    @Test
    public void renamingAsksTheBackendForTheNameCommand() throws Exception {
        Activity modify = tap(R.id.layout_name);
        assertTrue(modify instanceof AclinkModifyActivity);
        assertTrue(Screens.seen(modify, "Gate A"));

        ((EditText) modify.findViewById(R.id.et_content)).setText("Gate B");
        // Saving opens a confirmation dialog rather than sending at once; the update goes out only
        // after its positive button is tapped.
        shadowOf(modify).clickMenuItem(R.id.menu_action_save);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.tap(confirm.getWindow().getDecorView(), confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // The name parameter carries the edited text, not the loaded name.
        assertEquals("Gate B", s.sent("/aclink/updateDoorAccessName").params.get("name"));
    }

    @Test
    public void theNameEditorCountsThePrefilledNameAndShowsItsTip() throws Exception {
        Activity modify = tap(R.id.layout_name);
        // "Gate A" has six characters, so the counter reads 6 out of the 26 the test expects.
        assertTrue(Screens.seen(modify, "6/26"));
        assertTrue(Screens.seen(modify, modify.getString(R.string.aclink_modify_name_tips)));
    }

    @Test
    public void serverSettingAsksForTheUrlCommandOfTheDoor() throws Exception {
        Activity server = tap(R.id.layout_server);
        assertTrue(server instanceof AclinkServerActivity);
        // Before any tap, the server screen shows the aclink_null string.
        assertTrue(Screens.seen(server, server.getString(R.string.aclink_null)));

        Screens.tap(server, R.id.tv_bt_update);

        // Door 9 from the stubbed admin response reaches the URL request as the string "9".
        assertEquals("9", s.sent("/aclink/aclinkUrlSetting").params.get("doorId"));
    }

    @Test
    public void wifiSettingLeadsToTheOwnNetworkFormWhichSendsIt() throws Exception {
        // The cached config is what the user-defined form prefills, so "Office" is both shown on
        // that form and sent as wifiSsid.
        AclinkConfigCache.cacheWifiConfig(s.app, new WifiConfig("Office", "secret"));
        Activity wifi = tap(R.id.layout_wifi_setting);
        assertTrue(wifi instanceof AclinkWifiActivity);

        Screens.tap(wifi, R.id.tv_user_defined);
        Activity own = Screens.started();
        assertTrue(own instanceof UserDefinedWifiActivity);
        assertTrue(Screens.seen(own, "Office"));
        shadowOf(own).clickMenuItem(R.id.action_commit);
        // Idles the main looper so work posted by the commit runs before the request is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Office", s.sent("/aclink/wifiMgmt").params.get("wifiSsid"));
    }

    @Test
    public void customWifiWithoutNameIsRefused() {
        // Opens the form directly for door 9 without going through the admin page.
        CustomWifiActivity.actionActivity(Screens.caller(), device, 9L);
        Activity form = Screens.started();
        ((EditText) form.findViewById(R.id.et_name)).setText("");
        shadowOf(form).clickMenuItem(R.id.action_commit);
        ShadowLooper.idleMainLooper();
        // The refusal shows the name field's hint string as a toast.
        assertEquals(form.getString(R.string.aclink_wifi_name_input_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerSearchListsTheCachedCommunities() throws Exception {
        // Replaces the cached community list with two entries parsed from JSON; no backend
        // response is primed here, so the names the search screen shows come from this cache.
        CommunityCache.deleteOldThenInsertNew(s.app, Arrays.asList(
                GsonHelper.fromJson("{\"id\":11,\"name\":\"Garden\"}", CommunityInfoDTO.class),
                GsonHelper.fromJson("{\"id\":12,\"name\":\"Harbour\"}", CommunityInfoDTO.class)));
        SearchRelativeActivity.actionActivity(Screens.caller());
        Activity search = Screens.started();
        assertTrue(Screens.seen(search, "Garden"));
        assertTrue(Screens.seen(search, "Harbour"));
    }
}
