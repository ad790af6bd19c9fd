package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.common.AccessControlSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TopKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.old.ShowFacePhotoActivity;
import com.taltevo.android.vendor.module.aclink.main.old.WifiSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AuthorizerecordActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.MykeyActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.OpenDoorRecordActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Key, authorisation and setting screens opened by their callers' static actionActivity: what they ask the backend. */
@RunWith(RobolectricTestRunner.class)
public class AclinkKeySettingScreensTest {
    @Rule
    public final Screens s = new Screens();

    @Test
    public void settingsCheckTheAdminPrivilegeOfTheApp() throws Exception {
        AccessControlSettingActivity.actionActivity(Screens.caller(), "[]", 42L);
        Screens.started();
        assertEquals("42", s.sent("/aclink/checkAclinkPrivilege").params.get("appId"));
    }

    @Test
    public void wifiSettingListsTheOwnersLocalServers() throws Exception {
        WifiSettingActivity.actionActivity(Screens.caller(), null, 9L, (byte) 0, 77L);
        Screens.started();
        assertEquals("77", s.sent("/aclink/listLocalServerByOrg").params.get("ownerId"));
    }

    @Test
    public void authorizeAsksForTheShortMessages() throws Exception {
        AuthorizeActivity.actionActivity(Screens.caller(), 5L, "North gate", 0);
        Screens.started();
        s.sent("/aclink/getShortMessages");
    }

    @Test
    public void tempAuthorizeAsksForTheShortMessages() throws Exception {
        s.server.setResponseJson("/aclink/getDoorAccessByHardwareId", "{\"doors\":[]}");
        TempAuthorizeActivity.actionActivity(Screens.caller(), "AA:BB", 5L, "North gate", 0);
        Screens.started();
        s.sent("/aclink/getShortMessages");
    }

    @Test
    public void openDoorRecordAsksForTheUsersLogs() throws Exception {
        OpenDoorRecordActivity.Companion.actionActivity(Screens.caller());
        Screens.started();
        assertTrue(s.sent("/aclink/queryLogsByUserId").params.containsKey("userId"));
    }

    @Test
    public void tempAuthRecordAsksForTheAuthHistory() throws Exception {
        TempAuthRecordActivity.actionActivity(Screens.caller(), null);
        Activity screen = Screens.started();
        s.sent("/aclink/listAuthHistory");
        assertEquals("Settings all auth record", screen.getTitle().toString());
    }

    @Test
    public void facePhotoAsksForTheUsersPhotos() throws Exception {
        ShowFacePhotoActivity.actionActivity(Screens.caller());
        Screens.started();
        s.sent("/aclink/listFacialRecognitionPhotoByUser");
    }

    @Test
    public void topKeysListTheKeysTheUserMayPin() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", "{\"auths\":[{\"doorName\":\"A\",\"doorId\":1,\"authType\":0},"
                + "{\"doorName\":\"B\",\"doorId\":2,\"authType\":0}],\"topAuths\":[]}");
        TopKeyActivity.actionActivity(Screens.caller());
        Screens.started();
        s.sent("/aclink/listUserAuth");
    }

    @Test
    public void oldMyKeyListsTheUsersKeys() throws Exception {
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"aesUserKeys\":[{\"doorName\":\"A\",\"id\":1,\"keyType\":0},{\"doorName\":\"B\",\"id\":2,\"keyType\":0}]}");
        MykeyActivity.actionActivity(Screens.caller(), MykeyActivity.TYPE_ALL);
        Activity screen = Screens.started();
        s.sent("/aclink/listAdminAesUserKey");
        ListView list = screen.findViewById(R.id.listView);
        Screens.idleUntil(() -> Screens.rows(list) == 2);
        assertEquals(2, Screens.rows(list));
    }

    @Test
    public void authorizeRecordListsTheAuthHistory() throws Exception {
        s.server.setResponseJson("/aclink/listAuthHistory",
                "{\"dtos\":[{\"doorName\":\"A\",\"id\":1},{\"doorName\":\"B\",\"id\":2}]}");
        AuthorizerecordActivity.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        s.sent("/aclink/listAuthHistory");
        ListView list = screen.findViewById(R.id.listView);
        Screens.idleUntil(() -> Screens.rows(list) == 2);
        assertEquals(2, Screens.rows(list));
    }
}
