/*
 * Opens the blacklist and whitelist forms with one flow-case JSON, then checks that the person
 * inside it reaches the name and phone fields. The two sending tests go on to fill the form and
 * check what Confirm sends to the rig's server. Before the form opens, they log on with the
 * server's host and port and grant camera and storage permissions. The photo goes through the
 * app's camera screen by hand: the intent the form started is opened, the shutter tapped, and the
 * camera's result handed back to the form before Confirm.
 */
package com.taltevo.android.vendor.modual.workflow.yunanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchPanelHalfFragment;
import com.taltevo.android.sdk.widget.dialog.timepicker.BasePanelDatePickerFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The blacklist and whitelist forms, opened with the flow case their caller hands on: the person
 * of the alarm (the flow case's "data" entity) is filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class YunAnJuScreensTest {

    /**
     * A new rule per test gives each test its own server, app and recorded requests.
     */
    @Rule
    public final Screens rig = new Screens();

    /**
     * The data entity's value is itself a JSON string escaped inside the outer JSON: id 4, name
     * Anna and a phone. The forms have to parse it a second time to fill the person in.
     */
    private static final String FLOW_CASE = "{\"ownerId\":1,\"entities\":[{\"key\":\"data\","
            + "\"value\":\"{\\\"id\\\":4,\\\"name\\\":\\\"Anna\\\",\\\"phone\\\":\\\"13800000000\\\"}\"}]}";

    /**
     * Both forms use the same field ids, so one check serves both, comparing the name and phone
     * with the ones in FLOW_CASE.
     */
    private static void assertPersonShown(Activity activity) {
        assertEquals("Anna", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.edit_phone)).getText().toString());
    }

    @Test
    public void blacklistFormShowsThePersonOfTheAlarm() {
        Activity caller = Screens.caller();
        AddBlacklistActivity.actionActivityForResult(caller, FLOW_CASE);
        // The blacklist form is taken from the caller's started screen and checked at once, with
        // no server reply needed.
        assertPersonShown(Screens.next(caller, AddBlacklistActivity.class));
    }

    @Test
    public void whitelistFormShowsThePersonOfTheAlarm() {
        Activity caller = Screens.caller();
        AddWhitelistActivity.actionActivityForResult(caller, FLOW_CASE);
        assertPersonShown(Screens.next(caller, AddWhitelistActivity.class));
    }

    /** The whitelist form lists the doors the server answers, and the door picked there is sent with the whitelist. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker copies the photo into the media store
    public void whitelistFormListsTheAnsweredDoorsAndSendsThePickedOne() throws Exception {
        // Two doors are offered, 11 "North gate" and 12 "Lobby door"; picking "Lobby door" below
        // should send doorId "12".
        rig.server.setResponseJson("/aclink/listDoorAccessGroup", "{\"doors\":[{\"id\":11,\"name\":\"North gate\"},{\"id\":12,\"name\":\"Lobby door\"}]}");
        rig.server.setResponseJson("/aclink/anjufang/person/addWhiteList", "{\"code\":0,\"msg\":\"Added\"}");
        java.net.URI base = java.net.URI.create(rig.server.getBaseUrl());
        // The rig server's host and port are stored with the logon, so that the form's requests
        // reach the server whose replies were set above.
        NetworkSdkPreferences.logonSuccess(rig.app, "token-5", base.getHost() + ":" + base.getPort());
        // Granted up front, so the camera and media-store steps are not stopped by a permission
        // request.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Screens.caller();
        AddWhitelistActivity.actionActivityForResult(caller, FLOW_CASE);
        AddWhitelistActivity form = Screens.next(caller, AddWhitelistActivity.class);
        // Waits for the door list request, so the doors are loaded before the door row is tapped.
        rig.sent("/aclink/listDoorAccessGroup");

        Screens.tap(form, R.id.aclink_container);
        // The door panel is brought into focus before its views are searched.
        Screens.focusPanel(form);
        // Searched from the panel's root view, which covers the whole panel window and not only
        // the fragment's own view.
        View doors = Screens.fragment(form, SingleSwitchPanelHalfFragment.class).requireView().getRootView();
        assertTrue(Screens.shows(doors, "North gate"));
        // The door picked here is the one expected in the whitelist request.
        Screens.tap(doors, "Lobby door");
        // the rest the form wants before it sends: an end time, a reason and a face photo (the app's camera)
        Screens.tap(form, R.id.end_time_container);
        Screens.focusPanel(form);
        View picker = Screens.fragment(form, BasePanelDatePickerFragment.class).requireView();
        // Confirms the date picker with whatever time it opens on; the end time's value is not
        // checked.
        Screens.tap(picker.getRootView(), picker.findViewById(R.id.tv_confirm));
        ((EditText) form.findViewById(R.id.edit_remark)).setText("Guest");
        Screens.tap(form, R.id.iv_chooser);
        // Picks the camera entry of the chooser dialog by its label text.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rig.app.getString(R.string.picture_camera));
        // The form starts the camera for a result, and the intent is taken here so that screen can
        // be opened by hand.
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        Activity camera = Screens.open(shot.intent);
        Screens.tap(camera, R.id.btn_camera_shutter);
        // Hands the camera's result code and intent back to the form, as if the camera screen had
        // returned.
        shadowOf(form).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(form).clickMenuItem(R.id.menu_confirm);

        // "12" is the id of "Lobby door", the door tapped above.
        assertEquals("12", rig.sent("/aclink/anjufang/person/addWhiteList").params.get("doorId"));
    }

    /** A reason and a photo from the app's camera on the blacklist form: Confirm sends the entry with them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker copies the photo into the media store
    public void blacklistEntryWithAReasonAndAPhotoIsSent() throws Exception {
        // Only the add reply is set; this form makes no door request.
        rig.server.setResponseJson("/aclink/anjufang/person/addBlackList", "{\"code\":0,\"msg\":\"Added\"}");
        java.net.URI base = java.net.URI.create(rig.server.getBaseUrl());
        NetworkSdkPreferences.logonSuccess(rig.app, "token-5", base.getHost() + ":" + base.getPort());
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Screens.caller();
        AddBlacklistActivity.actionActivityForResult(caller, FLOW_CASE);
        AddBlacklistActivity form = Screens.next(caller, AddBlacklistActivity.class);
        ((EditText) form.findViewById(R.id.edit_remark)).setText("Trespassing");
        Screens.tap(form, R.id.iv_chooser);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rig.app.getString(R.string.picture_camera));
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        Activity camera = Screens.open(shot.intent);
        Screens.tap(camera, R.id.btn_camera_shutter);
        // As in the whitelist test, the camera's result is passed back to the form by hand.
        shadowOf(form).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(form).clickMenuItem(R.id.menu_confirm);

        // The typed reason is sent as remark.
        assertEquals("Trespassing", rig.sent("/aclink/anjufang/person/addBlackList").params.get("remark"));
    }
}
