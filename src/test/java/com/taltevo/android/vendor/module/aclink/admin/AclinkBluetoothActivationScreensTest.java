/*
 * Drives the door activation screens of the admin module under Robolectric: the activation form
 * with its owner page, the group and space choosers, the QR tips and code screens, the device
 * comparison and the relation screens. Each screen is opened by its static launcher or by tapping
 * through from the previous one, and the next screen is read back with Screens.started(). The form
 * chooses its owner page from the owner type stored in MMKV, 0 giving the community page and 1 the
 * enterprise page, and its activeType decides whether Next leads to the Bluetooth or the QR step.
 * Choices made elsewhere reach the form as EventBus events or as an activity result handed back by
 * hand, while the current community or organization is set through their helpers before the form
 * opens.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveActivity1;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveBtNextActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveCompareActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveQrNextActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveQrNextActivity1;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkChooseActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkQrRelativeActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.RelativeCommunityFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.RelativeEnterpriseFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.RelativeQrCommunityFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.RelativeQrEnterpriseFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseBuildingEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;
import com.taltevo.ble.data.BleDevice;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The Bluetooth and QR activation flow, each screen opened by the intent its previous screen
 * builds: the form and its owner pages, the choosers, the QR steps and the device comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkBluetoothActivationScreensTest {

    /**
     * Door commands named Gate A, one for a community owner (ownerType 0, ownerId 11) and one for
     * an enterprise owner (ownerType 1, ownerId 21).
     */
    private static final String COMMUNITY_COMMAND = "{\"name\":\"Gate A\",\"ownerType\":0,\"ownerId\":11}";
    private static final String ENTERPRISE_COMMAND = "{\"name\":\"Gate A\",\"ownerType\":1,\"ownerId\":21}";
    /**
     * Names the relation pages display: the community name Garden, the company Acme and its office
     * Floor 3.
     */
    private static final String MODEL = "{\"enterpriseName\":\"Garden\",\"companyName\":\"Acme\",\"buildingName\":\"Block 1\",\"companySite\":\"Floor 3\"}";

    /**
     * Supplies the stub server; requests sent to it are read back with s.sent.
     */
    @Rule
    public final Screens s = new Screens();
    /**
     * The device handed to the launchers, rebuilt before each test.
     */
    private BleDevice device;

    @Before
    public void setUp() throws Exception {
        // Made from a fixed address through the default Bluetooth adapter, which Robolectric
        // supplies.
        device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
    }

    /** The activation form for the owner kind the last door's admin info stored. */
    private FragmentActivity activeForm(byte ownerType, int activeType) {
        // Written before the form starts, because the form reads this stored owner type to decide
        // which owner page it shows.
        MMKV.mmkvWithID("aclink").encode("ac_owner_type", ownerType);
        // activeType 1 makes Next lead to the Bluetooth next screen and 2 to the QR tips screen,
        // as the tests below show.
        AclinkActiveActivity1.actionActivity(Screens.caller(), device, activeType);
        return (FragmentActivity) Screens.started();
    }

    /**
     * Returns whichever fragment currently fills the given container view.
     */
    private static Fragment relativePage(FragmentActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Owner type 1 shows the enterprise page; tapping its group row opens the chooser, which asks
     * for door groups with ownerType 1 and shows the old-door tip.
     */
    @Test
    public void enterpriseFormShowsTheOfficePageAndItsGroupChoiceAsksForTheGroups() throws Exception {
        FragmentActivity form = activeForm((byte) 1, 1);
        assertTrue(relativePage(form, R.id.select_relative_container) instanceof RelativeEnterpriseFragment);

        Screens.tap(form, R.id.group_container);
        Activity chooser = Screens.started();

        assertTrue(chooser instanceof AclinkChooseActivity);
        assertEquals("1", s.sent("/aclink/listDoorGroupNew").params.get("ownerType"));
        assertTrue(Screens.seen(chooser, chooser.getString(R.string.aclink_active_group_old_door_tips)));
    }

    /**
     * Next with the name field empty is refused with the empty-name toast.
     */
    @Test
    public void aFormWithoutNameIsRefused() throws Exception {
        FragmentActivity form = activeForm((byte) 1, 1);
        Screens.tap(form, R.id.btn_next);
        assertEquals(form.getString(R.string.aclink_name_empty_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With community 11 current, the space row opens the building search, which asks for that
     * community's buildings; picking the building and then its floor finishes the search.
     */
    @Test
    public void communityFormsSpaceChoiceHandsBackTheBuildingAndFloorPicked() throws Exception {
        CommunityModel community = new CommunityModel();
        community.setId(11L);
        community.setName("Garden");
        CommunityHelper.setCurrent(community, false);
        s.server.setResponseJson("/community/listBuildingsForApp",
                "{\"results\":[{\"buildingId\":3,\"buildingName\":\"Block 1\",\"floorNumber\":2}]}");
        FragmentActivity form = activeForm((byte) 0, 1);
        assertTrue(relativePage(form, R.id.select_relative_container) instanceof RelativeCommunityFragment);

        Screens.tap(form.getWindow().getDecorView(), relativePage(form, R.id.select_relative_container).requireView().findViewById(R.id.space_container));
        Activity search = Screens.started();
        assertEquals("11", s.sent("/community/listBuildingsForApp").params.get("communityId"));
        Screens.waitFor(search, "Block 1");
        Screens.tap(search.getWindow().getDecorView(), "Block 1");
        Screens.waitFor(search, "Floor number 2");
        Screens.tap(search.getWindow().getDecorView(), "Floor number 2");

        assertTrue(search.isFinishing());
        // The search's result code and intent are handed to the form by hand, as Robolectric does
        // not route results between these activities on its own; the form then shows the building
        // and floor joined.
        shadowOf(form).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(Screens.seen(form, "Block 1 Floor number 2"));
    }

    @Test
    public void communityFormShowsThePublicLevelPicked() throws Exception {
        CommunityModel community = new CommunityModel();
        community.setId(11L);
        community.setName("Garden");
        CommunityHelper.setCurrent(community, false);
        FragmentActivity form = activeForm((byte) 0, 1);
        android.view.View page = relativePage(form, R.id.select_relative_container).requireView();
        Screens.tap(form.getWindow().getDecorView(), page.findViewById(R.id.public_ac_level_container));
        // The public level choice opens as a dialog; picking the building level must put that text
        // on the form.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String building = form.getString(R.string.aclink_building);
        Screens.tap(sheet.getWindow().getDecorView(), building);

        assertTrue(Screens.seen(form, building));
    }

    /**
     * Organization 21 is current and an office with id 5 arrives through ChooseEvent, as the
     * chooser would post it.
     */
    @Test
    public void aPublicCompanyDoorSendsItsLevel() throws Exception {
        com.taltevo.rest.organization.OrganizationDTO company = new com.taltevo.rest.organization.OrganizationDTO();
        company.setId(21L);
        com.taltevo.android.vendor.modual.park.util.OrganizationHelper.setCurrent(company);
        FragmentActivity form = activeForm((byte) 1, 1);
        ChooseModel office = new ChooseModel();
        office.setId(5L);
        EventBus.getDefault().post(new ChooseEvent(office));
        ((EditText) form.findViewById(R.id.et_name)).setText("Gate A");
        android.view.View page = relativePage(form, R.id.select_relative_container).requireView();
        // Flipping the type switch makes the door public, so the data extra sent to the Bluetooth
        // next screen carries communalLevel 4.
        Screens.tap(form.getWindow().getDecorView(), page.findViewById(R.id.switch_type));
        Screens.tap(form, R.id.btn_next);

        Activity next = Screens.started();
        assertTrue(next instanceof AclinkActiveBtNextActivity);
        String sent = next.getIntent().getStringExtra("data");
        assertTrue(sent, sent.contains("\"communalLevel\":4"));
    }

    @Test
    public void aFilledQrFormLeadsThroughTheTipsToTheActivationCode() throws Exception {
        CommunityModel community = new CommunityModel();
        community.setId(11L);
        community.setName("Garden");
        CommunityHelper.setCurrent(community, false);
        // activeType 2 leads to the QR steps; the ChooseBuildingEvent fills the community page's
        // building as the space chooser would.
        FragmentActivity form = activeForm((byte) 0, 2);
        EventBus.getDefault().post(new ChooseBuildingEvent("Block 1", 3L, 2L));
        ((EditText) form.findViewById(R.id.et_name)).setText("Gate A");
        Screens.tap(form, R.id.btn_next);

        Activity tips = Screens.started();
        assertTrue(tips instanceof AclinkActiveQrNextActivity);
        // The tips screen's activate button opens the code screen, which asks for the activating
        // QR using the door name from the form.
        Screens.tap(tips, R.id.btn_active);
        Activity code = Screens.started();

        assertTrue(code instanceof AclinkActiveQrNextActivity1);
        assertEquals("Gate A", s.sent("/aclink/getActivingQr").params.get("name"));
    }

    @Test
    public void bluetoothNextShowsTheActivationTipAndItsNextButton() {
        // The Bluetooth next step shows the activation tip and a Next button.
        AclinkActiveBtNextActivity.actionActivity(Screens.caller(), device, COMMUNITY_COMMAND);
        Activity screen = Screens.started();
        assertEquals(screen.getString(R.string.aclink_bluetooth_active_tip),
                ((TextView) screen.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(Screens.seen(screen, "Next"));
    }

    @Test
    public void comparedDevicesLeadToTheCommunityRelationWhichPostsTheResult() throws Exception {
        // Two found devices with the test device second; tapping row 1 opens the QR relation
        // screen for door 9 with the community command.
        ArrayList<BleDevice> found = new ArrayList<>();
        found.add(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")));
        found.add(device);
        AclinkActiveCompareActivity.actionActivity(Screens.caller(), found, 9L, "alid", COMMUNITY_COMMAND, MODEL);
        Activity compare = Screens.started();
        RecyclerView list = compare.findViewById(R.id.recycler_view);
        assertEquals(2, Screens.items(list));

        Screens.layOut(compare.getWindow().getDecorView());
        Screens.tap(compare.getWindow().getDecorView(), list.getChildAt(1));
        FragmentActivity relation = (FragmentActivity) Screens.started();
        ShadowLooper.idleMainLooper();
        Fragment page = relativePage(relation, R.id.relative_container);
        // The community command gives the community relation page, which shows Garden from MODEL
        // and keeps the relate button hidden.
        assertTrue(page instanceof RelativeQrCommunityFragment);
        assertTrue(Screens.seen(relation, "Garden"));
        assertFalse(Screens.visible(relation.getWindow().getDecorView(), relation.findViewById(R.id.btn_relative)));

        ((AclinkQrRelativeActivity) relation).setButtonEnable(); // as the page does once the door's details match
        // Once the button is enabled, tapping it posts the activation result for door 9.
        Screens.tap(relation, R.id.btn_relative);
        assertEquals("9", s.sent("/aclink/postQrActiveResult").params.get("doorId"));
    }

    @Test
    public void anEnterpriseRelationShowsTheCompanyAndItsOffice() {
        // The enterprise command gives the enterprise relation page, which shows the company and
        // office address taken from MODEL.
        AclinkQrRelativeActivity.actionActivity(Screens.caller(), device, 9L, "alid", ENTERPRISE_COMMAND, MODEL);
        FragmentActivity relation = (FragmentActivity) Screens.started();
        ShadowLooper.idleMainLooper();
        Fragment page = relativePage(relation, R.id.relative_container);
        assertTrue(page instanceof RelativeQrEnterpriseFragment);
        assertEquals("Acme", ((TextView) page.requireView().findViewById(R.id.tv_company)).getText().toString());
        assertEquals("Floor 3", ((TextView) page.requireView().findViewById(R.id.tv_office_address)).getText().toString());
    }
}
