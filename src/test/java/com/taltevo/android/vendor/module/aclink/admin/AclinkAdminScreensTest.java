/*
 * Robolectric tests for the door-access admin screens. Each test opens a screen with
 * Screens.openFrom and the screen's actionActivity, then drives it by taps, typed search text,
 * fake BLE scan callbacks or returned activity results. It checks both the requests the stub
 * server recorded and the views the screen rendered. Several tests walk a path across screens,
 * taking each new screen from Screens.next. The paging tests check the pageAnchor and search
 * parameters of each searchDoorAccess request in turn.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static com.taltevo.android.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.DevicesActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveSuccessActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkListActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.FaceManageActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.QRActiveActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ActiveActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500Activity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ConfigActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ResetActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.AlarmActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.ResidentFragment;
import com.taltevo.android.vendor.module.aclink.admin.alarm.SearchResidentActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.SettingActivity;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Door-access admin screens opened by the intents their callers build: the enterprise manager,
 * the Bluetooth door list it opens, the alarm tabs and the monitor settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkAdminScreensTest {

    /**
     * The rule provides the stub server and the application whose package manager the Bluetooth
     * test changes.
     */
    @Rule
    public final Screens rig = new Screens();

    /** Job: the enterprise manager shows its name and opens the Bluetooth door list. */
    @Test
    public void enterpriseManagerShowsItsNameAndOpensTheDoorList() throws Exception {
        // The display name reaches the screen through the extras bundle and must show on screen.
        Bundle extras = new Bundle();
        extras.putString("displayName", "Gate admin");
        AclinkEnterpriseActivity screen = Screens.openFrom(AclinkEnterpriseActivity.class,
                c -> AclinkEnterpriseActivity.actionActivity(c, extras));
        // Runs work posted to the main looper so the name is set before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Screens.seen(screen, "Gate admin"));
        Screens.tap(screen, R.id.ble_container);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AclinkListActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A door's advertisement as AclinkUtil.isAclink reads it: 0xACAC at 5, the name at 35. */
    private static ScanResult advertisement(String mac, String name) {
        // 62 zero bytes. With the name starting at 35, at most 27 UTF-8 bytes fit; a longer name
        // makes arraycopy throw IndexOutOfBoundsException. For example, "aclink-01" takes bytes 35
        // to 43.
        byte[] record = new byte[62];
        record[5] = (byte) 0xAC;
        record[6] = (byte) 0xAC;
        byte[] bytes = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, record, 35, bytes.length);
        // The ScanResult uses the adapter's remote device for the MAC, the parsed record, RSSI -60
        // and timestamp 0.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -60, 0);
    }

    /**
     * Job: the Bluetooth door list checks the admin privilege, loads the keys and the guide, and lists the two doors
     * its scan finds: "Activate" on the new one (named "aclink…"), the activated state and a round dot on the other;
     * loading again after an activation, its cover leaves the title bar seen.
     */
    @Test
    public void doorListChecksThePrivilegeKeepsTheKeysAndListsTheScannedDoors() throws Exception {
        // BLE is reported and the adapter enabled before the screen opens, because the scan
        // callback read below has to have been registered by the screen.
        shadowOf(rig.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        rig.server.setResponseJson("/aclink/listUserAuth",
                "{\"auths\":[{\"doorId\":1,\"doorName\":\"Gate A\"},{\"doorId\":2,\"doorName\":\"Gate B\"}]}");
        AclinkListActivity screen = Screens.openFrom(AclinkListActivity.class, AclinkListActivity::actionActivity);
        rig.sent("/aclink/listUserAuth");

        assertNotNull(rig.sent("/aclink/checkAclinkPrivilege"));
        assertNotNull(rig.sent("/aclink/getActiveIntroUrl"));
        // Both auths from listUserAuth must have been cached as the user's keys.
        assertEquals(2, CacheAccessControl.loadUserNewKey().getAuths().size());

        // Takes the first callback the screen registered with the shadow LE scanner;
        // iterator().next() throws if there is none.
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // One door is named with the aclink prefix, and the other with a plain name that matches a
        // cached key's door.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement("AA:BB:CC:DD:EE:01", "aclink-01"));
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement("AA:BB:CC:DD:EE:02", "Gate B"));
        // Advances main-looper time by 1500 ms so the screen's delayed list updates run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, Screens.items(list));
        View root = screen.getWindow().getDecorView();
        // Children 0 and 1 are expected in scan order: the first shows Activate, and the second
        // shows the activated state.
        assertTrue(Screens.visible(root, list.getChildAt(0).findViewById(R.id.btn_active)));
        assertEquals("Activate", ((TextView) list.getChildAt(0).findViewById(R.id.btn_active)).getText().toString());
        assertTrue(Screens.visible(root, list.getChildAt(1).findViewById(R.id.tv_state)));
        assertEquals(screen.getString(R.string.aclink_admin_500_activated_tips),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        View dot = list.getChildAt(1).findViewById(R.id.view_status);
        // Width equal to height is how the dot's round shape is checked.
        assertTrue(Screens.visible(root, dot) && dot.getWidth() == dot.getHeight());

        // An activation's success screen (Continue) has the list load again: its loading cover lies under the title bar.
        AclinkActiveSuccessActivity.actionActivity(screen, "aclink-01");
        // Continue on the success screen opened from this list makes the list load again.
        Screens.tap(Screens.next(screen), R.id.btn_continue_active);
        View cover = screen.findViewById(com.taltevo.android.R.id.flt_root);
        View bar = screen.findViewById(com.taltevo.android.R.id.base_toolbar);
        assertTrue(Screens.visible(root, cover) && Screens.visible(root, screen.findViewById(com.taltevo.android.R.id.llt_progress_load)));
        assertTrue(Screens.visible(root, bar));
        int[] barAt = new int[2];
        int[] coverAt = new int[2];
        bar.getLocationInWindow(barAt);
        cover.getLocationInWindow(coverAt);
        // The cover's top must lie at or below the bar's bottom. For example, with the bar at 0
        // and 56 high, the cover must start at 56 or lower.
        assertTrue("cover at " + coverAt[1] + ", bar at " + barAt[1], coverAt[1] >= barAt[1] + bar.getHeight());
    }

    /** Job: the alarm screen has a resident and a visitor tab; the resident tab lists the alarms. */
    @Test
    public void alarmScreenListsTheResidentAlarms() throws Exception {
        rig.server.setResponseJson("/aclink/anjufang/alarm/alarmList",
                "{\"alarms\":[{\"id\":1,\"person\":{\"name\":\"Ann\"}},{\"id\":2,\"person\":{\"name\":\"Bob\"}}]}");
        AlarmActivity screen = Screens.openFrom(AlarmActivity.class, AlarmActivity::actionActivity);
        rig.sent("/aclink/anjufang/alarm/alarmList");

        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // The second tab's title is compared with a fixed literal rather than a resource.
        assertEquals("访客预警", tabs.getTabAt(1).getText().toString());
        // Scans the attached fragments for the resident tab. The first match returns, and if none
        // matches the test fails with the error below.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResidentFragment) {
                assertEquals(2, ((RecyclerView) fragment.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
                return;
            }
        }
        throw new AssertionError("no resident tab");
    }

    /** Job: the monitor settings show the warning switch as the backend holds it, saying what it turns on. */
    @Test
    public void monitorSettingShowsTheWarningSwitchFromTheBackend() throws Exception {
        // A raw answer of "1" must leave the switch checked.
        rig.server.setResponse("/aclink/monitor/switchExceptionWarning", "1");
        SettingActivity screen = Screens.openFrom(SettingActivity.class, SettingActivity::actionActivity);
        rig.sent("/aclink/monitor/switchExceptionWarning");

        assertTrue(((SwitchCompat) screen.findViewById(R.id.switch_warning)).isChecked());
        assertTrue(Screens.seen(screen, "Turn on camera alerts"));
    }

    /**
     * Two doors with hardware ids, shared by the hub and device-list tests.
     */
    private static final String TWO_DOORS = "{\"doors\":[{\"id\":1,\"name\":\"Gate A\",\"hardwareId\":\"H1\"},"
            + "{\"id\":2,\"name\":\"Gate B\",\"hardwareId\":\"H2\"}]}";

    /**
     * Job: the weigen door hub opens activation (the SN check and the company row of its stub show), configuration,
     * reset and the device list with the two doors found.
     */
    @Test
    public void weigenHubOpensActivationConfigResetAndTheDoorList() throws Exception {
        rig.server.setResponseJson("/aclink/admin/searchDoorAccess", TWO_DOORS);
        Aclink500Activity screen = Screens.openFrom(Aclink500Activity.class, Aclink500Activity::actionActivity);
        View root = screen.getWindow().getDecorView();

        // Hub entries are tapped by their visible labels.
        Screens.tap(root, "Activate a controller");
        android.app.Activity active = Screens.next(screen);
        assertTrue(active instanceof Aclink500ActiveActivity);
        View activeRoot = active.getWindow().getDecorView();
        assertTrue(Screens.visible(activeRoot, active.findViewById(R.id.company_address_container)));
        ((TextView) active.findViewById(R.id.et_sn)).setText("1234");
        assertTrue(Screens.visible(activeRoot, active.findViewById(R.id.tv_tips)));
        assertEquals("1", ((TextView) active.findViewById(R.id.tv_passage)).getText().toString());
        assertTrue(Screens.visible(activeRoot, Screens.withText(activeRoot, "Next")));

        Screens.tap(root, "Configure a controller");
        android.app.Activity config = Screens.next(screen);
        assertTrue(config instanceof Aclink500ConfigActivity);
        assertTrue(Screens.seen(config, config.getString(R.string.aclink_label_passage))); // the channel row says what it is
        Screens.tap(root, "Reset a controller");
        // Reset is only checked as the started intent; it is not opened.
        assertEquals(Aclink500ResetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(root, "Controllers");
        android.app.Activity devices = Screens.next(screen);
        assertTrue(devices instanceof DevicesActivity);
        // The doors are requested once the device list opens.
        rig.sent("/aclink/admin/searchDoorAccess");
        waitFor(devices, "Gate A");
        waitFor(devices, "Gate B");
    }

    /** Job: the device list, opened for face doors as the face door hub opens it, shows the doors the backend finds. */
    @Test
    public void deviceListShowsTheDoors() throws Exception {
        rig.server.setResponseJson("/aclink/admin/searchDoorAccess", TWO_DOORS);
        // The byte 7 passed here is the same value as doorType in the rename test.
        DevicesActivity screen = Screens.openFrom(DevicesActivity.class, c -> DevicesActivity.actionActivity(c, (byte) 7));
        rig.sent("/aclink/admin/searchDoorAccess");

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Screens.seen(screen, "Gate B"));
    }

    /** Job: a search of the device list asks its next page, as the user scrolls to the end, for the word searched. */
    @Test
    public void deviceSearchAsksItsNextPageWithTheWord() throws Exception {
        // 40 rows plus anchor 30, so that scrolling to the end asks for a next page.
        StringBuilder doors = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            doors.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"Gate ").append(i).append("\"}");
        }
        rig.server.setResponseJson("/aclink/admin/searchDoorAccess", "{\"nextPageAnchor\":30,\"doors\":[" + doors + "]}");
        DevicesActivity screen = Screens.openFrom(DevicesActivity.class, c -> DevicesActivity.actionActivity(c, (byte) 7));
        rig.sent("/aclink/admin/searchDoorAccess");
        ((TextView) screen.findViewById(R.id.txt_search)).setText("Gate");
        // Setting the search text alone, with no search action, is expected to send the second
        // request.
        Screens.idleUntil(() -> rig.server.getRequests("/aclink/admin/searchDoorAccess").size() == 2);

        // Drags up to 5 times and stops as soon as a third request is recorded, so a screen that
        // never pages cannot loop forever.
        for (int drag = 0; drag < 5 && rig.server.getRequests("/aclink/admin/searchDoorAccess").size() < 3; drag++) {
            Screens.dragUp(screen.getWindow().getDecorView(), screen.findViewById(R.id.recycler_view));
        }

        com.taltevo.stubserver.RecordedRequest next = rig.sent("/aclink/admin/searchDoorAccess");
        // The page request must carry the anchor from the answer, 30, together with the typed
        // word.
        assertEquals("30", next.params.get("pageAnchor"));
        assertEquals("Gate", next.params.get("search"));
    }

    /** Job: after a door a search found is renamed, the list reloads, and asks its next page, with the word in the box. */
    @Test
    public void aRenameReloadsTheSearchAndItsNextPageWithTheWord() throws Exception {
        // The same JSON serves as the door's detail and as the first row of the list.
        String westGate = "{\"id\":1,\"name\":\"West Gate\",\"doorType\":7,\"hardwareId\":\"H1\"}";
        rig.server.setResponseJson("/aclink/admin/getDoorAccessById", westGate);
        StringBuilder doors = new StringBuilder(westGate);
        for (int i = 2; i <= 40; i++) {
            doors.append(",{\"id\":").append(i).append(",\"name\":\"Gate ").append(i).append("\"}");
        }
        rig.server.setResponseJson("/aclink/admin/searchDoorAccess", "{\"nextPageAnchor\":30,\"doors\":[" + doors + "]}");
        DevicesActivity screen = Screens.openFrom(DevicesActivity.class, c -> DevicesActivity.actionActivity(c, (byte) 7));
        rig.sent("/aclink/admin/searchDoorAccess");
        ((TextView) screen.findViewById(R.id.txt_search)).setText("Gate");
        Screens.idleUntil(() -> rig.server.getRequests("/aclink/admin/searchDoorAccess").size() == 2);
        rig.sent("/aclink/admin/searchDoorAccess");

        // Tapping the row opens the door detail; tapping its name starts the rename screen.
        Screens.tap(screen.getWindow().getDecorView(), "West Gate");
        android.app.Activity door = Screens.next(screen);
        Screens.tap(door, R.id.tv_name);
        // That started intent is answered with RESULT_OK and a "result" extra holding the new
        // name, which must be sent to updateDoorAccess.
        shadowOf(door).receiveResult(shadowOf(door).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("result", "West Gate 2"));
        rig.sent("/aclink/updateDoorAccess");
        door.finish();
        // Finishing the detail must reload the list, making a third request.
        Screens.idleUntil(() -> rig.server.getRequests("/aclink/admin/searchDoorAccess").size() == 3);
        com.taltevo.stubserver.RecordedRequest reload = rig.sent("/aclink/admin/searchDoorAccess");
        // The reload asks for the first page, with no anchor, but keeps the word still in the box.
        assertEquals(null, reload.params.get("pageAnchor"));
        assertEquals("Gate", reload.params.get("search"));

        // Same bounded drag as before, now waiting for a fourth request.
        for (int drag = 0; drag < 5 && rig.server.getRequests("/aclink/admin/searchDoorAccess").size() < 4; drag++) {
            Screens.dragUp(screen.getWindow().getDecorView(), screen.findViewById(R.id.recycler_view));
        }
        com.taltevo.stubserver.RecordedRequest next = rig.sent("/aclink/admin/searchDoorAccess");
        assertEquals("30", next.params.get("pageAnchor"));
        assertEquals("Gate", next.params.get("search"));
    }

    /** Job: the project chooser lists the admin's projects. */
    @Test
    public void projectChooserListsTheProjects() throws Exception {
        rig.server.setResponseJson("/module/listUserRelatedCategoryProjectByModuleId",
                "{\"dtos\":[{\"projectId\":1,\"projectName\":\"Park A\"},{\"projectId\":2,\"projectName\":\"Park B\"}]}");
        Bundle extras = new Bundle();
        // The module id reaches the chooser through the extras bundle.
        extras.putLong("moduleId", 41L);
        AclinkChooseSceneActivity screen = Screens.openFrom(AclinkChooseSceneActivity.class,
                c -> AclinkChooseSceneActivity.actionActivity(c, extras));
        rig.sent("/module/listUserRelatedCategoryProjectByModuleId");

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Screens.seen(screen, "Park B"));
    }

    /** Job: the controllers list of a project chosen in the public-door entry asks for that project's doors. */
    @Test
    public void publicEntrysProjectControllersAreThatProjectsDoors() throws Exception {
        rig.server.setResponseJson("/module/listUserRelatedCategoryProjectByModuleId",
                "{\"dtos\":[{\"projectId\":1,\"projectName\":\"Park A\"},{\"projectId\":12,\"projectName\":\"Park B\"}]}");
        // Opens the chooser through the URL route, with owner type 0 and a display name.
        android.app.Activity chooser = Screens.routeFrom("zl://access-manage/index?ownerType=0&displayName=Public doors");
        waitFor(chooser, "Park B");
        Screens.tap(chooser.getWindow().getDecorView(), "Park B");
        android.app.Activity home = Screens.next(chooser);
        Screens.tap(home, R.id.aclink_500_container);
        android.app.Activity hub = Screens.next(home);
        Screens.tap(hub.getWindow().getDecorView(), "Controllers");
        Screens.next(hub);

        com.taltevo.stubserver.RecordedRequest sent = rig.sent("/aclink/admin/searchDoorAccess");
        // The project tapped, id 12, must reach the controllers request as ownerId "12", with
        // ownerType "0" from the route.
        assertEquals("12", sent.params.get("ownerId"));
        assertEquals("0", sent.params.get("ownerType"));
    }

    /**
     * Job: the face door hub shows the activation guide link, opens the scan activation (its company row from the
     * stub shows) and the device list with the two doors found.
     */
    @Test
    public void faceHubShowsTheGuideAndOpensActivationAndTheDoorList() throws Exception {
        // The guide URL is a plain response, and the activation notice must show once it arrives.
        rig.server.setResponse("/aclink/getActiveIntroUrl/moredian", "https://guide.example/face");
        rig.server.setResponseJson("/aclink/admin/searchDoorAccess", TWO_DOORS);
        FaceManageActivity screen = Screens.openFrom(FaceManageActivity.class, FaceManageActivity::actionActivity);
        rig.sent("/aclink/getActiveIntroUrl/moredian");
        View root = screen.getWindow().getDecorView();

        assertTrue(Screens.visible(root, screen.findViewById(R.id.tv_active_notice)));
        Screens.tap(root, "Activate a face door by scanning");
        android.app.Activity active = Screens.next(screen);
        assertTrue(active instanceof QRActiveActivity);
        View activeRoot = active.getWindow().getDecorView();
        assertTrue(Screens.visible(activeRoot, active.findViewById(R.id.company_address_container)));
        assertTrue(Screens.visible(activeRoot, active.findViewById(R.id.group_container)));

        Screens.tap(root, "Face doors");
        android.app.Activity devices = Screens.next(screen);
        assertTrue(devices instanceof DevicesActivity);
        rig.sent("/aclink/admin/searchDoorAccess");
        waitFor(devices, "Gate A");
        waitFor(devices, "Gate B");
    }

    /** Job: the resident search sends the typed name and lists the alarms found. */
    @Test
    public void residentSearchListsTheAlarmsFound() throws Exception {
        rig.server.setResponseJson("/aclink/anjufang/alarm/alarmList",
                "{\"alarms\":[{\"id\":1,\"person\":{\"name\":\"Ann\"}},{\"id\":2,\"person\":{\"name\":\"Ann Lee\"}}]}");
        SearchResidentActivity screen = Screens.openFrom(SearchResidentActivity.class, SearchResidentActivity::actionActivity);
        TextView query = screen.findViewById(R.id.search_src_text);
        query.setText("Ann");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rig.sent("/aclink/anjufang/alarm/alarmList");

        // The first alarm request must carry the typed name as its keyword.
        assertEquals("Ann", rig.server.getRequests("/aclink/anjufang/alarm/alarmList").get(0).params.get("keyword"));
        // Both alarms returned must be listed.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
