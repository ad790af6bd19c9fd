/*
 * Opens settings, key, authorisation, Wi-Fi, face-photo and record screens through their static
 * actionActivity launchers, feeding each one canned backend answers from the Screens rule's
 * server. Each test then checks the request the screen sent, what it shows and where a tap leads.
 * The usual order is: prime the answer, start the screen, confirm the request with s.sent, then
 * wait for the rendered text, since the answers reach the screen asynchronously. Some tests first
 * save login or user state so the screen's requests and caches have a user. One test replaces the
 * camera shadow so that taking a face photo produces real JPEG bytes to upload.
 */
package com.taltevo.android.vendor.module.aclink;

import static com.taltevo.android.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.common.AccessControlSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TopKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.old.ShowFacePhotoActivity;
import com.taltevo.android.vendor.module.aclink.main.old.WifiSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AuthorizerecordActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.MykeyActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.OpenDoorRecordActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * Key, authorisation and setting screens opened by their callers' static actionActivity, each with two items from
 * the backend: what the screen shows, laid out as on a phone, and where a user's tap leads.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkKeySettingScreensTest {
    @Rule
    public final Screens s = new Screens();

    /**
     * Two door-log entries. The records screen is expected to show each one as the door name
     * followed by the owner name in brackets, as the waits in the first test check.
     */
    private static final String LOGS = "{\"dtos\":[{\"doorName\":\"North gate\",\"ownerName\":\"Tower A\",\"authType\":0},"
            + "{\"doorName\":\"South gate\",\"ownerName\":\"Tower B\",\"authType\":0}]}";

    /**
     * The decor view covers the whole window, so text lookups, visibility checks and taps made
     * from it also find views outside the content layout.
     */
    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void settingsShowStatisticsToAnAdminAndOpenTopKeysFaceAndTheUsersDoorRecords() throws Exception {
        // The privilege check answers true, and the test then expects the statistics entry to be
        // visible.
        s.server.setResponse("/aclink/checkAclinkPrivilege", "true");
        s.server.setResponseJson("/aclink/queryLogsByUserId", LOGS);
        // The second argument is the door list as JSON. 42 is the id that must come back as the
        // appId parameter of the privilege check.
        AccessControlSettingActivity.actionActivity(Screens.caller(),
                "[{\"doorName\":\"North gate\",\"hardwareId\":\"AA\"},{\"doorName\":\"South gate\",\"hardwareId\":\"BB\"}]", 42L);
        Activity screen = Screens.started();
        assertEquals("42", s.sent("/aclink/checkAclinkPrivilege").params.get("appId"));

        assertTrue(Screens.visible(root(screen), screen.findViewById(R.id.tv_statistics)));
        assertTrue(Screens.visible(root(screen), Screens.withText(root(screen), "Keys on top")));
        Screens.tap(root(screen), "Keys on top");
        // getNextStartedActivity removes the intent it returns, so the check after each tap sees
        // only what that tap started.
        assertEquals(TopKeyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(screen, R.id.layout_setting_face);
        assertEquals(FaceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(root(screen), "Door opening records");
        // The records tap starts a screen that the test opens, so the records request and rows can
        // be checked on it.
        Activity records = Screens.next(screen);
        assertTrue(records instanceof OpenDoorRecordActivity);
        // Confirms the logs were requested before waiting for the rows built from LOGS.
        s.sent("/aclink/queryLogsByUserId");
        waitFor(records, "North gate(Tower A)");
        waitFor(records, "South gate(Tower B)");
    }

    @Test
    public void settingsTemporaryRecordsAskForTheTemporaryKeys() throws Exception {
        s.server.setResponseJson("/aclink/listAuthHistory",
                "{\"dtos\":[{\"id\":1,\"doorName\":\"North gate\",\"nickname\":\"Ann\"},{\"id\":2,\"doorName\":\"South gate\",\"nickname\":\"Bob\"}]}");
        AccessControlSettingActivity.actionActivity(Screens.caller(), "[{\"doorName\":\"North gate\",\"hardwareId\":\"AA\"}]", 42L);
        Activity screen = Screens.started();
        Screens.tap(screen, R.id.tv_temp_auth_records);
        Activity records = Screens.next(screen);

        assertTrue(records instanceof TempAuthRecordActivity);
        // The temporary-records entry must narrow the history request with authType 1.
        assertEquals("1", s.sent("/aclink/listAuthHistory").params.get("authType"));
        // The second record is awaited. Its row is expected to read the door name after the
        // authorisation prefix.
        waitFor(records, "Authorize door to: South gate");
    }

    /** Shake turned on in the settings: the keys fetched for shaking are cached with their door's protocol (driver). */
    @Test
    public void turningShakeOnKeepsTheDoorsDriverWithItsKeys() throws Exception {
        // A logon state and user 5 are saved first; the key in the answer below carries the same
        // userId 5.
        UserInfoCache.saveLogonState(3);
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        // The driver sits at the top level of the answer, not inside the key, so the check below
        // proves it was copied onto the cached key item.
        s.server.setResponseJson("/aclink/listAesUserKey", "{\"driver\":\"zuolin_v2\",\"aesUserKeys\":[{\"id\":1,\"userId\":5,"
                + "\"hardwareId\":\"AA:BB:CC:DD:EE:FF\",\"secret\":\"c2VjcmV0\",\"doorName\":\"North gate\",\"keyType\":0}]}");
        AccessControlSettingActivity.actionActivity(Screens.caller(), "[{\"doorName\":\"North gate\",\"hardwareId\":\"AA:BB:CC:DD:EE:FF\"}]", 42L);
        Activity screen = Screens.started();

        // Turning the shake switch on is what triggers the key fetch.
        Screens.tap(screen, R.id.layout_shake_switch);
        s.sent("/aclink/listAesUserKey");
        // The cache is only written once the answer arrives, so the test polls until a cached door
        // key exists.
        Screens.idleUntil(() -> CacheAccessControl.loadCacheDoorkey(screen) != null);

        assertEquals("zuolin_v2", CacheAccessControl.loadCacheDoorkey(screen).getKeyItems().get(0).getDriver());
    }

    @Test
    public void wifiSettingAsksForTheOwnersServersAndSendsAUserWithWifiOffToTurnItOn() throws Exception {
        s.server.setResponseJson("/aclink/listLocalServerByOrg",
                "{\"listServer\":[{\"id\":1,\"ipAddress\":\"10.0.0.1\"},{\"id\":2,\"ipAddress\":\"10.0.0.2\"}]}");
        // With no device passed, 77 must be sent as the ownerId of the server-list request.
        WifiSettingActivity.actionActivity(Screens.caller(), null, 9L, (byte) 0, 77L);
        Activity screen = Screens.started();
        assertEquals("77", s.sent("/aclink/listLocalServerByOrg").params.get("ownerId"));

        // The password field stays hidden while the screen offers to turn Wi-Fi on instead.
        assertFalse(Screens.visible(root(screen), screen.findViewById(R.id.et_passwd)));
        Screens.tap(root(screen), "Turn on Wi-Fi");
        // The tap must hand the user to the system Wi-Fi settings action.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** The door answers the Wi-Fi setup with a failure: the user is told the setup failed, not that it succeeded. */
    @Test
    public void wifiSettingToldOfAFailedSetupSaysItFailed() throws Exception {
        // A Bluetooth device for a fixed address gives the screen a door whose command answers can
        // be delivered directly.
        BleDevice door = new BleDevice(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
        WifiSettingActivity.actionActivity(Screens.caller(), door, 9L, (byte) 0, 77L);
        WifiSettingActivity screen = Screens.started(WifiSettingActivity.class);
        s.sent("/aclink/listLocalServerByOrg");

        // the old-protocol door's answer to the Wi-Fi command (11), with status 1 where 0 is success
        screen.aclinkControl(door, (byte) 11, 1, null);
        // Idling runs the work posted by aclinkControl so the toast is shown before it is read.
        Screens.idle();

        // The expected toast is the failure string formatted with the status 1 that was passed in.
        assertEquals(screen.getString(R.string.aclink_setting_fail, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorizeShowsTheDoorAndTheFirstShortMessage() throws Exception {
        // Two short messages are offered; only the first, Welcome, is expected to show.
        s.server.setResponseJson("/aclink/getShortMessages", "{\"messages\":[\"Welcome\",\"Parcel\"]}");
        AuthorizeActivity.actionActivity(Screens.caller(), 5L, "North gate", 0);
        Activity screen = Screens.started();
        s.sent("/aclink/getShortMessages");

        waitFor(screen, "Welcome");
        assertTrue(Screens.shows(screen, "North gate"));
        assertTrue(Screens.visible(root(screen), Screens.withText(root(screen), "Send the key")));
    }

    @Test
    public void tempAuthorizeShowsTheDoorAndTheFirstShortMessage() throws Exception {
        // An empty door list answers the hardware-id lookup, so the door name shown must come from
        // the launcher argument.
        s.server.setResponseJson("/aclink/getDoorAccessByHardwareId", "{\"doors\":[]}");
        s.server.setResponseJson("/aclink/getShortMessages", "{\"messages\":[\"Welcome\",\"Parcel\"]}");
        TempAuthorizeActivity.actionActivity(Screens.caller(), "AA:BB", 5L, "North gate", 0);
        Activity screen = Screens.started();
        s.sent("/aclink/getShortMessages");

        waitFor(screen, "Welcome");
        assertTrue(Screens.shows(screen, "North gate"));
        // The description block must be visible once the screen has loaded.
        assertTrue(Screens.visible(root(screen), screen.findViewById(R.id.descLinear)));
    }

    @Test
    public void tempAuthRecordListsTheAuthHistory() throws Exception {
        s.server.setResponseJson("/aclink/listAuthHistory",
                "{\"dtos\":[{\"id\":1,\"doorName\":\"North gate\",\"nickname\":\"Ann\"},{\"id\":2,\"doorName\":\"South gate\",\"nickname\":\"Bob\"}]}");
        // A null argument gives the screen the all-records title checked below.
        TempAuthRecordActivity.actionActivity(Screens.caller(), null);
        Activity screen = Screens.started();
        s.sent("/aclink/listAuthHistory");
        assertEquals("All authorization records", screen.getTitle().toString());

        waitFor(screen, "Authorize door to: North gate");
        waitFor(screen, "Authorize door to: South gate");
    }

    /** Job: a detail's RESULT_OK reloads the records from the first page, each once, and paging starts over. */
    @Test
    public void tempAuthRecordReloadsFromTheFirstPageAfterADetailChange() throws Exception {
        String path = "/aclink/listAuthHistory";
        // The first page has the next anchor 5 and, as the later count of 30 shows, 30 gate rows
        // from a helper in another test class. The second answer adds Gate 31, so the list holds
        // 31 after paging.
        String firstPage = "{\"nextPageAnchor\":5,\"dtos\":" + AclinkSearchScreensTest.gates(1, 30, "") + "}";
        s.server.setResponseJson(path, firstPage);
        TempAuthRecordActivity.actionActivity(Screens.caller(), null);
        Activity screen = Screens.started();
        s.sent(path);
        waitFor(screen, "Authorize door to: Gate 1");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        s.server.setResponseJson(path, "{\"dtos\":[{\"id\":31,\"doorName\":\"Gate 31\"}]}");
        // Counts the requests that carried pageAnchor 5, that is, requests for the second page.
        java.util.function.IntSupplier anchored = () -> (int) s.server.getRequests(path).stream()
                .filter(r -> "5".equals(r.params.get("pageAnchor"))).count();
        // Drags the list upwards until the second page has been requested.
        Screens.dragUpUntil(root(screen), list, () -> anchored.getAsInt() > 0);
        Screens.idleUntil(() -> Screens.items(list) == 31);
        assertEquals(31, Screens.items(list));

        // Primes the first page again so the reload returns the same 30 rows. The request count
        // taken next marks where the reload will appear in the log.
        s.server.setResponseJson(path, firstPage);
        int before = s.server.getRequests(path).size();
        Screens.tap(root(screen), list.getChildAt(0));
        // The detail screen is started for a result; its intent is replayed below with RESULT_OK.
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TempAuthRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, new Intent());
        Screens.idleUntil(() -> s.server.getRequests(path).size() > before);
        RecordedRequest reload = s.server.getRequests(path).get(before);
        // The reload carries no anchor, so it asks for the first page.
        assertEquals(null, reload.params.get("pageAnchor"));
        Screens.idle();
        // 30 rows, not 31: the reload replaced the list instead of appending to it.
        assertEquals(30, Screens.items(list));

        int asked = anchored.getAsInt();
        // After the reload, scrolling must ask for anchor 5 again. dragUpUntil reports whether its
        // condition became true, so paging state left over from before the reload fails the
        // assertion.
        assertTrue("next page not asked for again", Screens.dragUpUntil(root(screen), list, () -> anchored.getAsInt() > asked));
    }

    @Test
    public void facePhotoShowsTheApprovedPhotoRetakesItAndRemovesItById() throws Exception {
        // Two photos with different statuses. The removal below must send id 7, the first photo's
        // id.
        s.server.setResponseJson("/aclink/listFacialRecognitionPhotoByUser",
                "{\"listPhoto\":[{\"id\":7,\"status\":1},{\"id\":8,\"status\":2}]}");
        ShowFacePhotoActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        s.sent("/aclink/listFacialRecognitionPhotoByUser");

        Screens.idleUntil(() -> Screens.visible(root(screen), screen.findViewById(R.id.img_face)));
        assertTrue(Screens.visible(root(screen), screen.findViewById(R.id.img_face)));
        assertFalse(Screens.visible(root(screen), screen.findViewById(R.id.btn_setting)));
        assertTrue(Screens.visible(root(screen), Screens.withText(root(screen), "Remove photo")));
        Screens.tap(root(screen), "Take a new photo");
        assertEquals(ShotFaceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Screens.tap(root(screen), "Remove photo");
        // The remove tap opens a confirmation dialog, and only its Delete button sends the delete
        // request.
        Screens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        assertEquals("7", s.sent("/aclink/deletePhotoByIds").params.get("photoId"));
    }

    @Test
    public void topKeysListThePinnedKeyWithoutTheNoPinnedHint() throws Exception {
        // One key is pinned in topAuths and one is not. Both names should show, and the
        // empty-pinned hint must not, because topAuths is not empty.
        s.server.setResponseJson("/aclink/listUserAuth", "{\"topAuths\":[{\"doorName\":\"North gate\",\"doorId\":1,\"authType\":0}],"
                + "\"auths\":[{\"doorName\":\"South gate\",\"doorId\":2,\"authType\":0}]}");
        TopKeyActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        s.sent("/aclink/listUserAuth");

        waitFor(screen, "North gate");
        assertTrue(Screens.shows(screen, "South gate"));
        assertFalse(Screens.seen(screen, screen.getString(R.string.aclink_top_key_empty)));
        assertTrue(Screens.visible(root(screen), Screens.withText(root(screen), "Done")));
    }

    @Test
    public void oldMyKeyListsTheUsersKeys() throws Exception {
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"aesUserKeys\":[{\"doorName\":\"North gate\",\"id\":1,\"keyType\":0},{\"doorName\":\"South gate\",\"id\":2,\"keyType\":0}]}");
        // TYPE_ALL asks for every key of the user, and both doors in the answer are expected as
        // rows.
        MykeyActivity.actionActivity(Screens.caller(), MykeyActivity.TYPE_ALL);
        Activity screen = Screens.started();
        s.sent("/aclink/listAdminAesUserKey");

        waitFor(screen, "North gate");
        waitFor(screen, "South gate");
    }

    @Test
    public void authorizeRecordListsTheAuthHistory() throws Exception {
        s.server.setResponseJson("/aclink/listAuthHistory",
                "{\"dtos\":[{\"doorName\":\"North gate\",\"id\":1,\"nickname\":\"Ann\"},{\"doorName\":\"South gate\",\"id\":2,\"nickname\":\"Bob\"}]}");
        AuthorizerecordActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        s.sent("/aclink/listAuthHistory");

        waitFor(screen, "Authorize door to: North gate");
        // History rows are expected to name both the door and the person it was authorised to.
        waitFor(screen, "Authorize to: Bob");
    }

    /**
     * The camera as ShadowCamera, which shadows only the three-callback takePicture (and hands it no bytes): a picture
     * taken with the four callbacks ShotFaceActivity passes hands the JPEG callback a 60 x 80 photo.
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The Camera this shadow wraps, handed to the JPEG callback as its camera argument.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // A blank 60 x 80 bitmap compressed at quality 90 gives non-empty JPEG bytes. Only the
            // JPEG callback receives them; shutter, raw and postview are never called.
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
            jpeg.onPictureTaken(photo.toByteArray(), camera);
        }
    }

    /** The photo uploads but the backend refuses it: the user is told it failed, not that it was submitted, and can take another. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = PhotoCamera.class) // the display Screens lays out (1080 px)
    public void aRefusedPhotoSubmissionSaysSoAndKeepsTheScreenOpen() throws Exception {
        URI base = URI.create(s.server.getBaseUrl());
        // Logs in with a token and the test server's host and port, so the upload made after the
        // shot can be checked on this server.
        NetworkSdkPreferences.logonSuccess(s.app, "token-5", base.getHost() + ":" + base.getPort());
        // The photo-setting call fails with this code and message, and the message is expected
        // inside the failure toast.
        s.server.setError("/aclink/setFacialRecognitionPhoto", 10001, "Photo refused");
        ShotFaceActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        SurfaceView surface = screen.findViewById(R.id.surfaceview);
        // The fake surface holder does not report surface creation on its own. Each registered
        // callback is called by hand so the screen acts as if its preview surface exists before
        // the shot.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The shot runs PhotoCamera's takePicture, and the confirm tap uploads the resulting
        // photo.
        Screens.tap(screen, R.id.btn_shot);
        Screens.tap(screen, R.id.btn_confirm);
        assertTrue(s.sent("/upload/image").part("upload_file").size > 0);
        s.sent("/aclink/setFacialRecognitionPhoto");

        String failed = screen.getString(R.string.aclink_upload_error_desc, "Photo refused");
        // Waits until the latest toast begins with the formatted failure message; only the prefix
        // is compared.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
        String submitted = screen.getString(R.string.aclink_photo_submit_msg);
        // Any dialog still showing the submitted message fails the test, however many dialogs were
        // shown.
        assertTrue("told the refused photo was submitted", ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && Screens.shows(dialog.getWindow().getDecorView(), submitted)));
        // The screen must stay open so the user can take another photo.
        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(failed));
    }
}
