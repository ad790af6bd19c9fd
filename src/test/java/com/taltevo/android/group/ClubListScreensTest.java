package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The club (and guild) screens, opened by their route or their callers' intents, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubListScreensTest {

    /**
     * Two clubs with ids 1 and 2, memberCount 3 and 4, and joinPolicy 0. listPublicGroups is
     * answered with this bare array, while listGroupsByNamespaceId gets it wrapped in a "groups"
     * object.
     */
    private static final String TWO_CLUBS = "[{\"id\":1,\"name\":\"Chess\",\"memberCount\":3,\"joinPolicy\":0},{\"id\":2,\"name\":\"Golf\",\"memberCount\":4,\"joinPolicy\":0}]";

    /**
     * JUnit builds a new test instance for each method, so every test gets its own rig, and no
     * server replies or recorded requests carry over.
     */
    @Rule
    public final Screens rig = new Screens();

    /** Signed out, group/index lists every club of the namespace (AllClubFragment). */
    @Test
    public void clubRouteSignedOutListsAllClubs() throws Exception {
        // The reply is registered before routing so that the list request made while the screen
        // opens receives it.
        rig.server.setResponseJson("/group/listGroupsByNamespaceId", "{\"groups\":" + TWO_CLUBS + "}");
        Activity activity = GroupScreens.routeFrom("zl://group/index?isGuild=0&displayName=Clubs");
        RecordedRequest sent = rig.sent("/group/listGroupsByNamespaceId");
        // clubType "0" mirrors isGuild=0 in the route.
        assertEquals("0", sent.params.get("clubType"));
        assertNotNull(GroupScreens.fragment(activity, ClubTabFragment.class));
        assertNotNull(GroupScreens.fragment(activity, AllClubFragment.class));
        assertTrue(GroupScreens.shows(activity, "Chess"));
        assertTrue(GroupScreens.shows(activity, "Golf"));
        // Golf's memberCount of 4 is rendered as "4 members".
        assertTrue(GroupScreens.shows(activity, "4 members"));
        opensTheClubDetail(activity, "Golf");
    }

    /** Signed in with two joined clubs, the tab shows the joined ones (ClubFragment). */
    @Test
    public void clubRouteSignedInShowsTheJoinedClubs() throws Exception {
        GroupScreens.signIn();
        rig.server.setResponseJson("/group/listPublicGroups", TWO_CLUBS);
        Activity activity = GroupScreens.routeFrom("zl://group/index?isGuild=0&displayName=Clubs");
        // GroupScreens.signIn is expected to sign in as user 5, whose id goes out with the
        // joined-clubs request.
        assertEquals("5", rig.sent("/group/listPublicGroups").params.get("userId"));
        // Lets queued main-looper work run before the fragments are inspected.
        GroupScreens.idle();
        assertNotNull(GroupScreens.fragment(activity, ClubFragment.class));
        // With joined clubs, the all-clubs fragment is not added alongside ClubFragment.
        assertNull(GroupScreens.fragment(activity, AllClubFragment.class));
        android.widget.TextView mine = activity.findViewById(R.id.tv_my_club);
        // The count of 2 comes from the two entries in the listPublicGroups reply.
        assertTrue(mine.getText().toString().contains("2"));
    }

    /** Signed in but in no club, where clubs may be created: the tab lists all clubs, and a touch on the last one's Join joins it (the "+" stays clear of it). */
    @Test
    public void aUserInNoClubJoinsTheLastClubWithItsJoin() throws Exception {
        GroupScreens.signIn();
        // createFlag 1 is the case where clubs may be created. The empty listPublicGroups reply
        // makes the user a member of no club, and both clubs are switched to joinPolicy 1.
        rig.server.setResponseJson("/group/getGroupParameters", "{\"createFlag\":1}");
        rig.server.setResponseJson("/group/listPublicGroups", "[]");
        rig.server.setResponseJson("/group/listGroupsByNamespaceId", "{\"groups\":" + TWO_CLUBS.replace("\"joinPolicy\":0", "\"joinPolicy\":1") + "}");
        Activity activity = GroupScreens.routeFrom("zl://group/index?isGuild=0&displayName=Clubs");
        rig.sent("/group/listGroupsByNamespaceId");
        android.view.View root = activity.getWindow().getDecorView();
        // Polls the looper until the Golf row has been rendered from the reply.
        assertTrue(Screens.idleUntil(() -> GroupScreens.shows(activity, "Golf")));
        assertTrue(GroupScreens.shows(activity, "Search Clubs"));
        android.view.View golf = Screens.withText(root, "Golf");
        // Climbs from Golf's text view to the RecyclerView's direct child, which is Golf's row, so
        // the Join lookup below finds that row's button and not another row's.
        while (!(golf.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            golf = (android.view.View) golf.getParent();
        }
        GroupScreens.tap(root, golf.findViewById(R.id.join));
        // groupId "2" is Golf's id in TWO_CLUBS, which proves the tap reached the last row.
        assertEquals("2", rig.sent("/group/requestToJoin").params.get("groupId"));
        // Joining stays on this screen rather than starting another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Signed in, with no club posts yet: the tab says there are none. */
    @Test
    public void clubTabWithNoPostsSaysSo() throws Exception {
        GroupScreens.signIn();
        rig.server.setResponseJson("/group/listPublicGroups", TWO_CLUBS);
        rig.server.setResponseJson("/group/listUserGroupPost", "{\"posts\":[]}");
        Activity activity = GroupScreens.routeFrom("zl://group/index?isGuild=0&displayName=Clubs");
        // Waits until the posts request has been sent before polling for the empty hint.
        rig.sent("/group/listUserGroupPost");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, activity.getString(R.string.post_empty_hint))));
    }

    /** Signed in, with two club posts: the tab's latest topics show them. */
    @Test
    public void clubTabShowsItsLatestPosts() throws Exception {
        GroupScreens.signIn();
        rig.server.setResponseJson("/group/listPublicGroups", TWO_CLUBS);
        // Fields shared by both posts. Each post adds its own id, forumId, subject and content in
        // front of them.
        String post = "\"createTime\":1700000000000,\"creatorUid\":5,\"childCount\":0,\"likeCount\":0,\"viewCount\":0,\"likeFlag\":0,"
                + "\"favoriteFlag\":0,\"stickFlag\":0,\"interactFlag\":1,\"mediaDisplayFlag\":0,\"embeddedAppId\":0";
        rig.server.setResponseJson("/group/listUserGroupPost", "{\"posts\":[{\"id\":1,\"forumId\":3,\"subject\":\"Chess night\",\"content\":\"Friday at eight\"," + post + "},"
                + "{\"id\":2,\"forumId\":3,\"subject\":\"Golf trip\",\"content\":\"Sunday morning\"," + post + "}]}");
        Activity activity = GroupScreens.routeFrom("zl://group/index?isGuild=0&displayName=Clubs");
        rig.sent("/group/listUserGroupPost");
        // The content field of each post, not its subject, is what the check looks for.
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Friday at eight")));
        assertTrue(Screens.shows(activity, "Sunday morning"));
    }

    /**
     * Opened as type 1, the my-clubs screen asks listPublicGroups for clubType "1" and lists the
     * clubs it returns.
     */
    @Test
    public void myClubsListsTheJoinedGuilds() throws Exception {
        GroupScreens.signIn();
        rig.server.setResponseJson("/group/listPublicGroups", TWO_CLUBS);
        Activity activity = GroupScreens.openFrom(a -> MyClubActivity.actionActivity(a, (byte) 1));
        assertEquals("1", rig.sent("/group/listPublicGroups").params.get("clubType"));
        assertTrue(GroupScreens.shows(activity, "Chess"));
        assertTrue(GroupScreens.shows(activity, "Golf"));
        opensTheClubDetail(activity, "Chess");
    }

    /** Complete with nothing filled in: the first missing field (the avatar) is named, nothing is sent. */
    @Test
    public void createClubAsksForTheAvatarFirst() throws Exception {
        Activity activity = GroupScreens.openFrom(a -> CreateClubActivity.actionActivity(a, (byte) 0));
        // clickMenuItem returns true only when the menu holds the item and the click is
        // dispatched.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_complete));
        GroupScreens.idle();
        assertEquals(activity.getString(R.string.club_set_avatar), ShadowToast.getTextOfLatestToast());
        // getRequests stays empty because validation stops the create before anything is sent.
        assertTrue(rig.server.getRequests("/group/create").isEmpty());
    }

    /** A guild join request without a contact name is refused with a toast, nothing is sent. */
    @Test
    public void joinGuildNeedsTheContactName() throws Exception {
        // 21L is passed as the group id, and no other field is filled in.
        Activity activity = GroupScreens.openFrom(a -> JoinGuildClubRequestActivity.actionActivity(a, 21L));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_complete));
        GroupScreens.idle();
        assertEquals(activity.getString(R.string.club_please_input_name), ShadowToast.getTextOfLatestToast());
        assertTrue(rig.server.getRequests("/group/requestToJoin").isEmpty());
    }

    /**
     * The members screen for group 21 lists every member in the reply by nickname.
     */
    @Test
    public void membersListsTheClubMembers() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", "{\"members\":[{\"memberId\":11,\"memberNickName\":\"Ann\",\"memberRole\":4},"
                + "{\"memberId\":12,\"memberNickName\":\"Bob\",\"memberRole\":7}]}");
        Activity activity = GroupScreens.openFrom(a -> MemberActivity.actionActivity(a, 21L, 7L, false, (byte) 0));
        // The first long argument, 21, is sent as groupId.
        assertEquals("21", rig.sent("/group/listMembersInStatus").params.get("groupId"));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    /**
     * A search typed with surrounding spaces is sent trimmed, and the clubs returned are listed.
     */
    @Test
    public void searchClubsSendsTheKeywordAndListsTheFinds() throws Exception {
        rig.server.setResponseJson("/group/listGroupsByNamespaceId", "{\"groups\":" + TWO_CLUBS + "}");
        Activity activity = GroupScreens.openFrom(a -> SearchClubActivity.actionActivity(a, 1, null, (byte) 0));
        NavigatorSearchView search = Screens.find(activity.getWindow().getDecorView(), NavigatorSearchView.class);
        search.setInputText(" chess ");
        // The IME search action on the edit text triggers the query, just as the keyboard's search
        // key would.
        search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // " chess " arrives as "chess", which shows the keyword is trimmed before sending.
        assertEquals("chess", rig.sent("/group/listGroupsByNamespaceId").params.get("keywords"));
        assertTrue(GroupScreens.shows(activity, "Chess"));
        assertTrue(GroupScreens.shows(activity, "Golf"));
        opensTheClubDetail(activity, "Golf");
    }

    /** The club's settings show the club; the avatar row a manager taps offers album and camera. */
    @Test
    public void clubSettingShowsTheClubItWasGiven() throws Exception {
        // The club is handed to the screen as a JSON string rather than fetched, so no server
        // reply is set up.
        Activity activity = GroupScreens.openFrom(a -> ClubSettingActivity.actionActivity(a,
                "{\"id\":21,\"name\":\"Chess\",\"memberRole\":4,\"memberCount\":2}", (byte) 0));
        assertTrue(GroupScreens.shows(activity, "Chess"));
        GroupScreens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.club_setting_avatar));
        // The tap on the avatar row opens a BottomDialog, which carries the album and camera
        // choices.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.taltevo.android.sdk.widget.dialog.BottomDialog);
    }

    /** Taps the club's row, as a user opens a club from a list: its detail opens. */
    private static void opensTheClubDetail(Activity activity, String name) throws Exception {
        // The tap goes by the row's visible text, so the name must be unique on screen.
        GroupScreens.tap(activity.getWindow().getDecorView(), name);
        // getNextStartedActivity consumes the recorded intent and returns null if nothing was
        // started.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
