package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Key, authorisation and setting screens opened by their callers' static actionActivity: what they ask the backend. */
@RunWith(RobolectricTestRunner.class)
public class AclinkKeySettingScreensTest {

    private AclinkScreens s;

    @Before
    public void setUp() throws Exception {
        s = new AclinkScreens();
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void settingsCheckTheAdminPrivilegeOfTheApp() throws Exception {
        AccessControlSettingActivity.actionActivity(s.caller(), "[]", 42L);
        s.started();
        assertEquals("42", s.sent("/aclink/checkAclinkPrivilege").params.get("appId"));
    }

    @Test
    public void wifiSettingListsTheOwnersLocalServers() throws Exception {
        WifiSettingActivity.actionActivity(s.caller(), null, 9L, (byte) 0, 77L);
        s.started();
        assertEquals("77", s.sent("/aclink/listLocalServerByOrg").params.get("ownerId"));
    }

    @Test
    public void authorizeAsksForTheShortMessages() throws Exception {
        AuthorizeActivity.actionActivity(s.caller(), 5L, "North gate", 0);
        s.started();
        s.sent("/aclink/getShortMessages");
    }

    @Test
    public void tempAuthorizeAsksForTheShortMessages() throws Exception {
        s.server.setResponseJson("/aclink/getDoorAccessByHardwareId", "{\"doors\":[]}");
        TempAuthorizeActivity.actionActivity(s.caller(), "AA:BB", 5L, "North gate", 0);
        s.started();
        s.sent("/aclink/getShortMessages");
    }

    @Test
    public void openDoorRecordAsksForTheUsersLogs() throws Exception {
        OpenDoorRecordActivity.Companion.actionActivity(s.caller());
        s.started();
        assertTrue(s.sent("/aclink/queryLogsByUserId").params.containsKey("userId"));
    }

    @Test
    public void tempAuthRecordAsksForTheAuthHistory() throws Exception {
        TempAuthRecordActivity.actionActivity(s.caller(), null);
        Activity screen = s.started();
        s.sent("/aclink/listAuthHistory");
        assertEquals("Settings all auth record", screen.getTitle().toString());
    }

    @Test
    public void facePhotoAsksForTheUsersPhotos() throws Exception {
        ShowFacePhotoActivity.actionActivity(s.caller());
        s.started();
        s.sent("/aclink/listFacialRecognitionPhotoByUser");
    }

    @Test
    public void topKeysListTheKeysTheUserMayPin() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", "{\"auths\":[{\"doorName\":\"A\",\"doorId\":1,\"authType\":0},"
                + "{\"doorName\":\"B\",\"doorId\":2,\"authType\":0}],\"topAuths\":[]}");
        TopKeyActivity.actionActivity(s.caller());
        s.started();
        s.sent("/aclink/listUserAuth");
    }

    @Test
    public void oldMyKeyListsTheUsersKeys() throws Exception {
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"aesUserKeys\":[{\"doorName\":\"A\",\"id\":1,\"keyType\":0},{\"doorName\":\"B\",\"id\":2,\"keyType\":0}]}");
        MykeyActivity.actionActivity(s.caller(), MykeyActivity.TYPE_ALL);
        Activity screen = s.started();
        s.sent("/aclink/listAdminAesUserKey");
        ListView list = screen.findViewById(R.id.listView);
        s.until(() -> AclinkScreens.rows(list) == 2);
        assertEquals(2, AclinkScreens.rows(list));
    }

    @Test
    public void authorizeRecordListsTheAuthHistory() throws Exception {
        s.server.setResponseJson("/aclink/listAuthHistory",
                "{\"dtos\":[{\"doorName\":\"A\",\"id\":1},{\"doorName\":\"B\",\"id\":2}]}");
        AuthorizerecordActivity.actionActivity(s.caller());
        Activity screen = s.started();
        s.sent("/aclink/listAuthHistory");
        ListView list = screen.findViewById(R.id.listView);
        s.until(() -> AclinkScreens.rows(list) == 2);
        assertEquals(2, AclinkScreens.rows(list));
    }
}
