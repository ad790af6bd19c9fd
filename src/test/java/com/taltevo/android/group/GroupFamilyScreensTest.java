/*
 * Tests club and family screens under Robolectric. Each is opened by its route URL, by its
 * caller's helper, or from an intent a helper builds. A test primes the rig's server with a JSON
 * response, opens the screen, checks the parameters of the recorded request, then checks the shown
 * texts or the result the screen sets. The rig is a plain Screens rule, so no test here signs in.
 * TWO_BROADCASTS and TWO_MEMBERS are shared by the tests that list two items.
 */
package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.group.fragment.ClubEditorFragment;

import com.taltevo.android.family.FamilyMemberChooseFragment;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.family.FamilyMemberInfoFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Club and family screens, opened by their routes or their callers' intents, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupFamilyScreensTest {

    /**
     * Two broadcasts, Picnic and Cleanup, used by the broadcast list test.
     */
    private static final String TWO_BROADCASTS = "{\"broadcasts\":["
            + "{\"title\":\"Picnic\",\"content\":\"Sunday\",\"creatorName\":\"Ann\",\"createTime\":1700000000000},"
            + "{\"title\":\"Cleanup\",\"content\":\"Monday\",\"creatorName\":\"Bob\",\"createTime\":1700000000000}]}";
    /**
     * A bare JSON array with no wrapper object: Ann with phone 111 and Bob with phone 222, used by
     * both family list tests.
     */
    private static final String TWO_MEMBERS = "[{\"id\":1,\"memberUid\":11,\"memberName\":\"Ann\",\"cellPhone\":\"111\"},"
            + "{\"id\":2,\"memberUid\":12,\"memberName\":\"Bob\",\"cellPhone\":\"222\"}]";

    @Rule
    public final Screens rig = new Screens();

    @Test
    public void broadcastRouteShowsTheBroadcastOfTheToken() throws Exception {
        rig.server.setResponseJson("/group/getBroadcastByToken",
                "{\"broadcast\":{\"title\":\"Picnic\",\"content\":\"Bring food\",\"creatorName\":\"Ann\",\"createTime\":1700000000000}}");
        // The token in the route's query goes through unchanged as the broadcastToken request
        // parameter.
        Activity activity = GroupScreens.route("zl://group/broadcast?broadcastToken=tok1");
        RecordedRequest sent = rig.sent("/group/getBroadcastByToken");
        assertEquals("tok1", sent.params.get("broadcastToken"));
        assertTrue(GroupScreens.shows(activity, "Picnic"));
        assertTrue(GroupScreens.shows(activity, "Bring food"));
    }

    @Test
    public void broadcastListShowsTheClubsBroadcasts() throws Exception {
        rig.server.setResponseJson("/group/listBroadcasts", TWO_BROADCASTS);
        // The club id 21 is sent as ownerId, not as groupId.
        Activity activity = GroupScreens.openFrom(a -> BroadcastActivity.actionActivity(a, 21L, true, null));
        RecordedRequest sent = rig.sent("/group/listBroadcasts");
        assertEquals("21", sent.params.get("ownerId"));
        assertTrue(GroupScreens.shows(activity, "Picnic"));
        assertTrue(GroupScreens.shows(activity, "Cleanup"));
    }

    @Test
    public void sendBroadcastAsksHowManyAreLeft() throws Exception {
        rig.server.setResponseJson("/group/getRemainBroadcastCount", "{\"count\":3}");
        Activity activity = GroupScreens.openFrom(a -> SendBroadcastActivity.actionActivity(a, 21L));
        RecordedRequest sent = rig.sent("/group/getRemainBroadcastCount");
        assertEquals("21", sent.params.get("groupId"));
        // The expected text is formatted from the same string resource with the count 3 from the
        // response, so the check does not depend on the resource's wording.
        assertTrue(GroupScreens.shows(activity, activity.getString(com.taltevo.android.R.string.club_num_of_broadcast_to_send, 3)));
    }

    @Test
    public void familyMembersListsTheFamily() throws Exception {
        rig.server.setResponseJson("/family/listOwningFamilyMembers", TWO_MEMBERS);
        // The family id 31 is sent as the parameter "id".
        Activity activity = GroupScreens.openFrom(a -> FamilyMemberFragment.actionActivity(a, 31L));
        RecordedRequest sent = rig.sent("/family/listOwningFamilyMembers");
        assertEquals("31", sent.params.get("id"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    @Test
    public void familyMemberChooseListsTheFamily() throws Exception {
        rig.server.setResponseJson("/family/listOwningFamilyMembers", TWO_MEMBERS);
        Activity activity = GroupScreens.openFrom(a -> FamilyMemberChooseFragment.actionActivity(a, 1, 31L));
        RecordedRequest sent = rig.sent("/family/listOwningFamilyMembers");
        assertEquals("31", sent.params.get("id"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    @Test
    public void familyMemberInfoAsksForTheMember() throws Exception {
        rig.server.setResponseJson("/user/getFamilyMemberInfo", "{\"nickName\":\"Ann\",\"gender\":2,\"phones\":[\"111\"]}");
        // The member id 11 is sent as "uid".
        Activity activity = GroupScreens.openFrom(a -> FamilyMemberInfoFragment.actionActivity(a, 11L));
        RecordedRequest sent = rig.sent("/user/getFamilyMemberInfo");
        assertNotNull(sent);
        assertEquals("11", sent.params.get("uid"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "111"));
        // The menu click, read from the result, must bring up a PhoneDialog as the latest dialog.
        GroupScreens.tap(activity, R.id.user_info_ll_phone); // the phone row offers to call
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.taltevo.android.sdk.widget.dialog.PhoneDialog);
    }

    @Test
    public void clubNameEditorReturnsTheTypedName() {
        // The intent is built from the application context and opened with no caller; "Chess" is
        // the starting text the field must show.
        Activity activity = GroupScreens.open(ClubEditorFragment.buildNameIntent(RuntimeEnvironment.getApplication(), "Name", "", "Chess", 20));
        EditText name = activity.findViewById(R.id.et_name);
        assertEquals("Chess", name.getText().toString());
        name.setText("Chess club");
        // Done must finish with RESULT_OK and put the edited name, not the starting one, under
        // "result".
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_action_done));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Chess club", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void industryChoiceListsTheTypesAndReturnsTheTappedOne() throws Exception {
        rig.server.setResponseJson("/group/listIndustryTypes", "{\"dtos\":[{\"name\":\"Retail\"},{\"name\":\"Software\"}]}");
        Activity activity = GroupScreens.openFrom(a -> ClubChooseTextActivity.actionActivityForResult(a, "Industry",
                ClubChooseTextActivity.TYPE_INDUSTRY, null, 1));
        // Waits for the industry list request before looking for its entries.
        rig.sent("/group/listIndustryTypes");
        assertTrue(GroupScreens.shows(activity, "Retail"));
        GroupScreens.tap(activity.getWindow().getDecorView(), "Software");
        // The tapped entry's text is returned under KEY_TEXT in the result intent.
        assertEquals("Software", shadowOf(activity).getResultIntent().getStringExtra(ClubChooseTextActivity.KEY_TEXT));
    }
}
