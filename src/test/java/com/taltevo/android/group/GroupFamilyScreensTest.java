package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.family.FamilyMemberChooseFragment;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.family.FamilyMemberInfoFragment;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Club and family screens, opened by their routes or their callers' intents, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupFamilyScreensTest {

    private static final String TWO_BROADCASTS = "{\"broadcasts\":["
            + "{\"title\":\"Picnic\",\"content\":\"Sunday\",\"creatorName\":\"Ann\",\"createTime\":1700000000000},"
            + "{\"title\":\"Cleanup\",\"content\":\"Monday\",\"creatorName\":\"Bob\",\"createTime\":1700000000000}]}";
    private static final String TWO_MEMBERS = "[{\"id\":1,\"memberUid\":11,\"memberName\":\"Ann\",\"cellPhone\":\"111\"},"
            + "{\"id\":2,\"memberUid\":12,\"memberName\":\"Bob\",\"cellPhone\":\"222\"}]";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GroupScreens.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void broadcastRouteShowsTheBroadcastOfTheToken() throws Exception {
        server.setResponseJson("/group/getBroadcastByToken",
                "{\"broadcast\":{\"title\":\"Picnic\",\"content\":\"Bring food\",\"creatorName\":\"Ann\",\"createTime\":1700000000000}}");
        Activity activity = GroupScreens.route("zl://group/broadcast?broadcastToken=tok1");
        RecordedRequest sent = GroupScreens.sent(server, "/group/getBroadcastByToken");
        assertEquals("tok1", sent.params.get("broadcastToken"));
        assertTrue(GroupScreens.shows(activity, "Picnic"));
        assertTrue(GroupScreens.shows(activity, "Bring food"));
    }

    @Test
    public void broadcastListShowsTheClubsBroadcasts() throws Exception {
        server.setResponseJson("/group/listBroadcasts", TWO_BROADCASTS);
        Activity activity = GroupScreens.openFrom(a -> BroadcastActivity.actionActivity(a, 21L, true, null));
        RecordedRequest sent = GroupScreens.sent(server, "/group/listBroadcasts");
        assertEquals("21", sent.params.get("ownerId"));
        assertTrue(GroupScreens.shows(activity, "Picnic"));
        assertTrue(GroupScreens.shows(activity, "Cleanup"));
    }

    @Test
    public void sendBroadcastAsksHowManyAreLeft() throws Exception {
        server.setResponseJson("/group/getRemainBroadcastCount", "{\"count\":3}");
        Activity activity = GroupScreens.openFrom(a -> SendBroadcastActivity.actionActivity(a, 21L));
        RecordedRequest sent = GroupScreens.sent(server, "/group/getRemainBroadcastCount");
        assertEquals("21", sent.params.get("groupId"));
        assertTrue(GroupScreens.shows(activity, activity.getString(com.taltevo.android.R.string.club_num_of_broadcast_to_send, 3)));
    }

    @Test
    public void familyMembersListsTheFamily() throws Exception {
        server.setResponseJson("/family/listOwningFamilyMembers", TWO_MEMBERS);
        Activity activity = GroupScreens.openFrom(a -> FamilyMemberFragment.actionActivity(a, 31L));
        RecordedRequest sent = GroupScreens.sent(server, "/family/listOwningFamilyMembers");
        assertEquals("31", sent.params.get("id"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    @Test
    public void familyMemberChooseListsTheFamily() throws Exception {
        server.setResponseJson("/family/listOwningFamilyMembers", TWO_MEMBERS);
        Activity activity = GroupScreens.openFrom(a -> FamilyMemberChooseFragment.actionActivity(a, 1, 31L));
        RecordedRequest sent = GroupScreens.sent(server, "/family/listOwningFamilyMembers");
        assertEquals("31", sent.params.get("id"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    @Test
    public void familyMemberInfoAsksForTheMember() throws Exception {
        server.setResponseJson("/user/getFamilyMemberInfo", "{\"nickName\":\"Ann\",\"gender\":2,\"phones\":[\"111\"]}");
        Activity activity = GroupScreens.openFrom(a -> FamilyMemberInfoFragment.actionActivity(a, 11L));
        RecordedRequest sent = GroupScreens.sent(server, "/user/getFamilyMemberInfo");
        assertNotNull(sent);
        assertEquals("11", sent.params.get("uid"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "111"));
    }
}
