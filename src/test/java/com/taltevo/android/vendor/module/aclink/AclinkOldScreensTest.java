/*
 * Launches older settings, activation and grouping screens, the lift-control pair and a wallet
 * test screen with prepared caches and server answers. Each test then checks the requests sent,
 * the text shown, the cached settings and the activities started by taps. setUp saves user 5
 * before every test, and the wallet test expects that id back as the userId parameter. The lift
 * tests seed their groups through CacheAccessControl instead of the server, then read the chosen
 * floor back from the same cache.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.DoorAccessGroupResp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCategory;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.old.AclinkSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AccessGroupingActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.ActiveActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.util.SharedPreferenceManager;
import com.taltevo.android.vendor.module.aclink.main.tikong.TikongActivity;
import com.taltevo.android.vendor.module.aclink.main.tikong.TikongSettingDefaultActivity;
import com.taltevo.android.vendor.module.aclink.main.wallet.HuaweiWalletTestActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.user.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The older door screens (settings, activation, grouping), the lift control and the wallet test screen. */
@RunWith(RobolectricTestRunner.class)
public class AclinkOldScreensTest {

    /**
     * Key-list path answered in the tests of the newer settings screen.
     */
    private static final String KEYS = "/aclink/listUserAuth";

    @Rule
    public final Screens s = new Screens();

    @Before
    public void setUp() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
    }

    /**
     * Builds a community with only an id and a name. The id is what must later be sent as ownerId.
     */
    private static AccessCategory category(long id, String name) {
        AccessCategory c = new AccessCategory();
        c.setId(id);
        c.setName(name);
        return c;
    }

    @Test
    public void oldSettingsShowTheShakeDoorAndSendTheShakeState() throws Exception {
        // The saved shake door is upper case while the door list passed below is lower case. The
        // test expects the door to be found anyway, and the request to carry the saved form.
        SharedPreferenceManager.saveShakeConfig(true, "AA:BB");
        AclinkSettingActivity.actionActivity(Screens.caller(), "[{\"hardwareId\":\"aa:bb\",\"doorName\":\"North gate\"}]", (byte) 2);
        Activity screen = Screens.started();

        assertEquals("AA:BB", s.sent("/aclink/updateShakeOpenDoor").params.get("hardwareId"));
        assertEquals("North gate", ((TextView) screen.findViewById(R.id.tv_device)).getText().toString());
        assertEquals("审核中", ((TextView) screen.findViewById(R.id.tv_face_status)).getText().toString());
    }

    /** Settings opened again, shake on with South gate saved: its name shows once the doors arrive. */
    @Test
    public void reopenedMainSettingsNameTheSavedShakeDoor() throws Exception {
        // BB is saved as the shake door; its name can only come from the fetched key list, so the
        // test polls for it.
        SharedPreferenceManager.saveShakeConfig(true, "BB");
        s.server.setResponseJson(KEYS, "{\"auths\":[{\"doorId\":1,\"doorName\":\"North gate\",\"hardwareId\":\"AA\"},"
                + "{\"doorId\":2,\"doorName\":\"South gate\",\"hardwareId\":\"BB\"}]}");
        com.taltevo.android.vendor.module.aclink.main.setting.AclinkSettingActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        s.sent(KEYS);
        TextView door = screen.findViewById(R.id.tv_device);
        Screens.idleUntil(() -> "South gate".contentEquals(door.getText()));
        assertEquals("South gate", door.getText().toString());
        assertTrue(Screens.visible(screen.getWindow().getDecorView(), door));
    }

    @Test
    public void mainSettingsOpenTheTopKeysAndTheFaceScreen() throws Exception {
        // The keys are answered and requested before tapping, so the screen has loaded when the
        // entries are used.
        s.server.setResponseJson(KEYS, "{\"auths\":[{\"doorId\":1,\"doorName\":\"A\"},{\"doorId\":2,\"doorName\":\"B\"}]}");
        com.taltevo.android.vendor.module.aclink.main.setting.AclinkSettingActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        s.sent(KEYS);
        Screens.tap(screen, R.id.layout_top_key);
        assertEquals(com.taltevo.android.vendor.module.aclink.main.key.TopKeyActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(screen, R.id.layout_setting_face);
        assertEquals(com.taltevo.android.vendor.module.aclink.main.face.FaceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenCommunityOpensTheActivationWhoseGroupingAsksForItsGroups() throws Exception {
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
        ArrayList<AccessCategory> communities = new ArrayList<>();
        communities.add(category(11, "Garden"));
        communities.add(category(12, "Harbour"));
        // Opening in community mode with two communities must give a two-row list.
        AccessGroupingActivity.actionActivity(Screens.caller(), device, AccessGroupingActivity.TYPE_COMMUNITIES, communities);
        Activity grouping = Screens.started();
        ListView list = grouping.findViewById(R.id.list_group);
        assertEquals(2, list.getAdapter().getCount());

        // Tapping Harbour, id 12, starts activation. Its grouping entry then opens the group list,
        // whose request must carry 12 as ownerId, so the chosen id has to travel through both
        // screens.
        Screens.tap(grouping.getWindow().getDecorView(), "Harbour");
        Activity active = Screens.started();
        assertTrue(active instanceof ActiveActivity);
        Screens.tap(active, R.id.linear_grouping);
        Intent groups = shadowOf(active).getNextStartedActivity();
        Screens.open(groups);

        assertEquals("12", s.sent("/aclink/listDoorAccessGroup").params.get("ownerId"));
    }

    @Test
    public void activationWithoutDoorNameIsRefused() throws Exception {
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
        // Activate is tapped without a door name having been entered, and the test expects that
        // exact toast.
        ActiveActivity.actionActivity(Screens.caller(), device, (byte) 0, 11L);
        Activity screen = Screens.started();
        Screens.tap(screen, R.id.btn_active);
        assertEquals("门禁名称输入不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liftControlListsTheCachedLiftsAndSavesTheChosenDefaultFloor() throws Exception {
        // Both lift groups share the same two floors.
        String floors = "\"floors\":[{\"floor\":\"1\",\"floorName\":\"F1\"},{\"floor\":\"2\",\"floorName\":\"F2\"}]";
        // Seeds the lift groups the screen lists; userId 5 matches the user saved in setUp.
        CacheAccessControl.cacheWanglongDoorkey1(GsonHelper.fromJson("{\"userId\":5,\"groups\":["
                + "{\"id\":1,\"groupName\":\"Lift A\",\"devices\":[{\"devUnique\":\"u1\",\"deviceType\":13}]," + floors + "},"
                + "{\"id\":2,\"groupName\":\"Lift B\",\"devices\":[{\"devUnique\":\"u2\",\"deviceType\":13}]," + floors + "}]}",
                DoorAccessGroupResp.class));
        TikongActivity.actionActivity(Screens.caller());
        Activity lifts = Screens.started();
        ListView list = lifts.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        Screens.tap(lifts.getWindow().getDecorView(), "Lift A");
        Activity setting = Screens.open(shadowOf(lifts).getNextStartedActivity());
        assertTrue(setting instanceof TikongSettingDefaultActivity);
        ListView floorList = setting.findViewById(R.id.listview);
        assertEquals(2, floorList.getAdapter().getCount());
        // Without a default the floors show only once "Call the lift automatically" is on.
        View root = setting.getWindow().getDecorView();
        // Without a saved default, neither the floor list nor its title may be visible.
        assertFalse(Screens.visible(root, floorList) || Screens.visible(root, setting.findViewById(R.id.tv_title)));
        Screens.tap(setting, R.id.switch_tikong_auto);
        // Each floor row reads its name with its number in brackets. Tapping one saves it and
        // closes the screen.
        Screens.tap(root, "F2 (floor 2)");

        assertTrue(setting.isFinishing());
        // The saved setting's first entry must hold floor 2, the row that was tapped.
        assertEquals("2", CacheAccessControl.loadTikongSetting(s.app).getList().get(0).getFloorDTO().getFloor());
    }

    @Test
    public void liftControlWithNoCachedLiftsShowsTheEmptyPlaceholder() throws Exception {
        // An empty group list must lead to the empty-key placeholder.
        CacheAccessControl.cacheWanglongDoorkey1(GsonHelper.fromJson("{\"userId\":5,\"groups\":[]}", DoorAccessGroupResp.class));
        TikongActivity.actionActivity(Screens.caller());
        Activity lifts = Screens.started();

        Screens.waitFor(lifts, lifts.getString(R.string.aclink_empty_key_placeholder));
    }

    /** Auto-call turned on, off and on again: the floors show again and a chosen floor is saved. */
    @Test
    public void liftAutoCallTurnedOnAgainShowsTheFloorsToChooseFrom() throws Exception {
        String floors = "\"floors\":[{\"floor\":\"1\",\"floorName\":\"F1\"},{\"floor\":\"2\",\"floorName\":\"F2\"}]";
        CacheAccessControl.cacheWanglongDoorkey1(GsonHelper.fromJson("{\"userId\":5,\"groups\":["
                + "{\"id\":1,\"groupName\":\"Lift A\",\"devices\":[{\"devUnique\":\"u1\",\"deviceType\":13}]," + floors + "}]}",
                DoorAccessGroupResp.class));
        TikongActivity.actionActivity(Screens.caller());
        Activity lifts = Screens.started();
        Screens.tap(lifts.getWindow().getDecorView(), "Lift A");
        Activity setting = Screens.open(shadowOf(lifts).getNextStartedActivity());
        View root = setting.getWindow().getDecorView();
        ListView floorList = setting.findViewById(R.id.listview);

        // On then off must hide the floors again; the third tap turns auto-call back on.
        Screens.tap(setting, R.id.switch_tikong_auto);
        Screens.tap(setting, R.id.switch_tikong_auto);
        assertFalse(Screens.visible(root, floorList));
        Screens.tap(setting, R.id.switch_tikong_auto);

        assertTrue(Screens.visible(root, floorList));
        Screens.tap(root, "F2 (floor 2)");
        assertTrue(setting.isFinishing());
        assertEquals("2", CacheAccessControl.loadTikongSetting(s.app).getList().get(0).getFloorDTO().getFloor());
    }

    @Test
    public void walletTestConfirmsTheInstanceTheJweAnswerNamed() throws Exception {
        // The answer names instance 9, which the confirm request must send back.
        s.server.setResponseJson("/aclink/wallet/huawei/createJwe", "{\"instanceId\":9,\"jwe\":\"x\"}");
        HuaweiWalletTestActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        Screens.tap(screen, R.id.btn2);
        assertEquals("5", s.sent("/aclink/wallet/huawei/createJwe").params.get("userId"));
        // Gives the JWE answer a second to arrive before the confirm tap needs its instance id.
        Screens.idleFor(1000);
        Screens.tap(screen, R.id.btn3);
        assertEquals("9", s.sent("/aclink/wallet/huawei/confirmInstanceAddSuccess").params.get("instanceId"));
    }
}
