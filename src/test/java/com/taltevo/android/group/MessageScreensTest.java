package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltevo.android.message.conversation.ui.PrivateConversationDetailActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Club detail and conversation screens, opened with their callers' intents, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Rule
    public final Screens rig = new Screens();

    @Test
    public void clubDetailShowsTheClub() throws Exception {
        rig.server.setResponseJson("/group/get", "{\"id\":5,\"name\":\"Chess club\",\"clubType\":0,\"memberCount\":2}");
        rig.server.setResponseJson("/group/listBroadcasts", "{\"count\":0,\"broadcasts\":[]}");
        Activity activity = GroupScreens.openFrom(a -> ClubDetailActivity.actionActivity(a, 5L));
        RecordedRequest sent = rig.sent("/group/get");
        assertEquals("5", sent.params.get("groupId"));
        assertTrue(GroupScreens.shows(activity, "Chess club"));
    }

    @Test
    public void privateConversationDetailAsksForTheNotificationSetting() throws Exception {
        rig.server.setResponseJson("/user/getUserNotificationSetting", "{\"mutedFlag\":0}");
        GroupScreens.openFrom(a -> PrivateConversationDetailActivity.actionActivity(a, "user-42", 42L, false, true));
        RecordedRequest sent = rig.sent("/user/getUserNotificationSetting");
        assertNotNull(sent);
        assertEquals("42", sent.params.get("targetId"));
        assertEquals("user", sent.params.get("targetType"));
    }
}
