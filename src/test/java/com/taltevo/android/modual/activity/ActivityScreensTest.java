package com.taltevo.android.modual.activity;

import static com.taltevo.android.testsupport.Screens.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.activity.activity.ActivityApplyDetailActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.fragment.OfficialActivitesFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The activity (event) screens, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {
    @Rule
    public final Screens rig = new Screens();

    /** The signed-in user of the id. */
    private static void signIn(long uid) {
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":" + uid + "}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
    }

    /** The topic of an activity by creator 7, whose sign-up status for the user is the given one. */
    private void answerTopic(int userActivityStatus) {
        answerTopic(userActivityStatus, "");
    }

    /** The same topic, its activity carrying the further fields given (escaped as in embeddedJson). */
    private void answerTopic(int userActivityStatus, String more) {
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":2,\"forumId\":1,\"creatorUid\":7,\"creatorNickName\":\"Lin\","
                + "\"createTime\":1600000000000,\"embeddedJson\":\"{\\\"activity\\\":{\\\"activityId\\\":5,\\\"postId\\\":2,\\\"activityAttachmentFlag\\\":false,"
                + "\\\"forumId\\\":1,\\\"userActivityStatus\\\":" + userActivityStatus + ",\\\"subject\\\":\\\"Morning run\\\",\\\"location\\\":\\\"Gate 3\\\"" + more + "}}\"}");
    }

    /** A post link opens the detail, which loads the topic and shows the activity it embeds; a user not signed up taps "Sign up now". */
    @Test
    public void detailShowsTheActivityOfTheTopic() throws Exception {
        signIn(5);
        answerTopic(1);
        Activity activity = Screens.route("zl://activity/detail?forumId=1&topicId=2");
        assertEquals("2", rig.sent("/forum/getTopic").params.get("topicId"));
        Screens.idleUntil(() -> seen(activity, "Morning run"));
        assertTrue(seen(activity, "Gate 3"));
        assertTrue(seen(activity, "Lin"));
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.activity_sign_up_now));
        assertEquals("5", rig.sent("/activity/signup").params.get("activityId"));
    }

    /** The detail's description page, the server holding none for it: "Coming soon" shows, and under it, a state with no button word, no button. */
    @Test
    public void detailWithoutADescriptionPageShowsNoButtonUnderComingSoon() throws Exception {
        signIn(5);
        answerTopic(1);
        Activity activity = Screens.route("zl://activity/detail?forumId=1&topicId=2");
        rig.sent("/user/listTreasure");
        assertTrue(Screens.idleUntil(() -> seen(activity, "Coming soon")));

        View root = activity.getWindow().getDecorView();
        View states = (View) Screens.withText(root, "Coming soon").getParent();
        for (int id : new int[] {R.id.btn_retry, R.id.btn_navigator, R.id.btn_back}) {
            assertFalse(Screens.visible(root, states.findViewById(id)));
        }
    }

    /** An activity with a sign-up form (form flag 1): "Sign up now" opens the form screen. */
    @Test
    public void signUpWithAFormOpensTheFormScreen() throws Exception {
        signIn(5);
        com.taltevo.android.modual.address.standard.CommunityModel community = new com.taltevo.android.modual.address.standard.CommunityModel();
        community.setId(1L);
        com.taltevo.android.modual.address.standard.CommunityHelper.setCurrent(community, false);
        answerTopic(1, ",\\\"signupFormFlag\\\":1");
        Activity activity = Screens.route("zl://activity/detail?forumId=1&topicId=2");
        rig.sent("/forum/getTopic");
        Screens.idleUntil(() -> seen(activity, "Morning run"));
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.activity_sign_up_now));
        Activity form = Screens.next(activity);
        assertEquals(com.taltevo.android.oa.approval.activity.ApprovalActivity.class, form.getClass());
        assertFalse(form.isFinishing());
    }

    /** The creator's own activity, signed up: the detail shows it and offers no sign-up. */
    @Test
    public void creatorSeesTheDetailWithoutSignUp() throws Exception {
        signIn(7);
        answerTopic(4);
        Activity activity = Screens.route("zl://activity/detail?forumId=1&topicId=2");
        rig.sent("/forum/getTopic");
        Screens.idleUntil(() -> seen(activity, "Morning run"));
        assertTrue(seen(activity, "Gate 3"));
        assertFalse(seen(activity, activity.getString(R.string.activity_sign_up_now)));
    }

    /** A paid activity (charge flag 1, 20 each) offers its sign-up at its price; once signed up unpaid, the detail reminds the user to pay. */
    @Test
    public void paidActivityShowsItsPriceAndAfterSignUpThePayReminder() throws Exception {
        signIn(5);
        String paid = ",\\\"chargeFlag\\\":1,\\\"chargePrice\\\":20";
        answerTopic(1, paid);
        rig.server.setResponseJson("/activity/signup", "{\"activityId\":5,\"forumId\":1,\"postId\":2,"
                + "\"userActivityStatus\":4,\"chargeFlag\":1,\"chargePrice\":20}");
        Activity activity = Screens.route("zl://activity/d?forumId=1&topicId=2");
        rig.sent("/forum/getTopic");
        String signUp = activity.getString(R.string.activity_sign_up_now) + "："
                + activity.getString(R.string.activity_one_people_price_format, "20");
        assertTrue(Screens.idleUntil(() -> seen(activity, signUp)));
        answerTopic(4, paid);
        Screens.tap(activity.getWindow().getDecorView(), signUp);
        assertEquals("5", rig.sent("/activity/signup").params.get("activityId"));
        String reminder = activity.getString(R.string.activity_not_paid_for_event);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reminder)));
    }

    /** The detail of a topic the user favourited (favourite flag 1): the favourite in the toolbar cancels it. */
    @Test
    public void detailOfAFavouritedTopicCancelsTheFavourite() throws Exception {
        signIn(5);
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":2,\"forumId\":1,\"favoriteFlag\":1,\"createTime\":1600000000000,"
                + "\"embeddedJson\":\"{\\\"activity\\\":{\\\"activityId\\\":5,\\\"postId\\\":2,\\\"forumId\\\":1,"
                + "\\\"activityAttachmentFlag\\\":false,\\\"subject\\\":\\\"Morning run\\\"}}\"}");
        Activity activity = Screens.route("zl://activity/d?forumId=1&topicId=2");
        rig.sent("/forum/getTopic");
        Screens.idleUntil(() -> seen(activity, "Morning run"));
        Screens.tap(activity, R.id.menu_like);
        assertEquals("2", rig.sent("/user/cancelFavorite").params.get("targetId"));
    }

    @Test
    public void attachmentsListsTheActivityFiles() throws Exception {
        rig.server.setResponseJson("/activity/listActivityAttachments",
                "{\"attachments\":[{\"id\":1,\"name\":\"plan.pdf\"},{\"id\":2,\"name\":\"map.png\"}]}");
        Activity activity = Screens.routeFrom("zl://activity/attachment?activityId=5");
        assertEquals("5", rig.sent("/activity/listActivityAttachments").params.get("activityId"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "map.png")));
        // the type icon is an icon, not a band across the row
        View icon = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_file_type);
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), icon));
        assertEquals(icon.getHeight(), icon.getWidth());
    }

    /** The roster: the creator goes to the header, the other members to the list. */
    @Test
    public void enrollDetailShowsTheRoster() throws Exception {
        rig.server.setResponseJson("/activity/findActivityDetails", "{\"activity\":{\"activityId\":5,"
                + "\"enrollUserCount\":3,\"checkinFlag\":0,\"confirmFlag\":0},\"creatorFlag\":0,\"roster\":["
                + "{\"uid\":1,\"userName\":\"Lin\",\"creatorFlag\":1},{\"uid\":2,\"userName\":\"Wu\"},"
                + "{\"uid\":3,\"userName\":\"Zhao\"}]}");
        Activity activity = Screens.routeFrom("zl://activity/enroll-detail?activityId=5");
        assertEquals("5", rig.sent("/activity/findActivityDetails").params.get("activityId"));
        TextView creator = activity.findViewById(R.id.tv_create_name);
        Screens.idleUntil(() -> creator.getText().length() > 0);
        assertEquals("Lin", creator.getText().toString());
        ListView members = activity.findViewById(R.id.list_enroll_members);
        assertEquals(2, ((HeaderViewListAdapter) members.getAdapter()).getWrappedAdapter().getCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Zhao")));
    }

    /** An answer that leaves the creator flag out still shows the roster. */
    @Test
    public void enrollDetailShowsTheRosterWithoutACreatorFlag() throws Exception {
        rig.server.setResponseJson("/activity/findActivityDetails", "{\"activity\":{\"activityId\":5,"
                + "\"enrollUserCount\":2,\"checkinFlag\":0,\"confirmFlag\":0},\"roster\":["
                + "{\"uid\":2,\"userName\":\"Wu\"},{\"uid\":3,\"userName\":\"Zhao\"}]}");
        Activity activity = Screens.routeFrom("zl://activity/enroll-detail?activityId=5");
        rig.sent("/activity/findActivityDetails");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Zhao")));
    }

    /** A post that allows comments gets a comment page, which loads the post's comments and offers the write button. */
    @Test
    public void detailCommentPageLoadsTheComments() throws Exception {
        signIn(7);
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":2,\"forumId\":1,\"interactFlag\":0,\"ownerToken\":\"tok-2\","
                + "\"createTime\":1600000000000,\"embeddedJson\":\"{\\\"activity\\\":{\\\"activityId\\\":5,\\\"activityAttachmentFlag\\\":false}}\"}");
        rig.server.setResponseJson("/comment/listComments", "{\"commentCount\":2,\"commentDtos\":["
                + "{\"id\":1,\"content\":\"See you\",\"contentType\":\"text\",\"createTime\":1600000000000},"
                + "{\"id\":2,\"content\":\"Count me in\",\"contentType\":\"text\",\"createTime\":1600000000000}]}");
        Activity activity = Screens.route("zl://activity/d?forumId=1&topicId=2");
        assertEquals("tok-2", rig.sent("/comment/listComments").params.get("ownerToken"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "2 comments")));
        Screens.tap(activity.getWindow().getDecorView(), "2 comments");
        // the pager slides on draw passes, which the host does not run: the comments page is chosen and holds the comments
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(Screens.shows(activity, "Count me in"));
        // a signed-in user gets the write button there
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.fab_input)));
    }

    /** The official activities of one category, as the launchpad opens them. */
    @Test
    public void officialActivitiesOfTheCategory() throws Exception {
        rig.server.setResponseJson("/ui/activity/listOfficialActivitiesByScene", "{\"activities\":[{\"activityId\":1,"
                + "\"postId\":11,\"subject\":\"Run\"},{\"activityId\":2,\"postId\":12,\"subject\":\"Swim\"}]}");
        Activity host = Screens.caller();
        OfficialActivitesFragment.actionActivity(host, "Events", 4L);
        Activity activity = Screens.next(host);
        assertEquals("4", rig.sent("/ui/activity/listOfficialActivitiesByScene").params.get("categoryId"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Swim")));
    }

    /** An admin (the privilege check answers official flag 1) sees "+" on the official activities list. */
    @Test
    public void adminSeesTheAddButtonOnTheOfficialList() throws Exception {
        signIn(5);
        rig.server.setResponseJson("/org/checkOfficalPrivilegeByScene", "{\"officialFlag\":1}");
        Activity activity = officialList("{\"activityId\":1,\"postId\":11,\"subject\":\"Run\"}",
                "{\"activityId\":2,\"postId\":12,\"subject\":\"Swim\"}");
        rig.sent("/org/checkOfficalPrivilegeByScene");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View fab = activity.findViewById(R.id.fab);
        assertTrue(Screens.idleUntil(() -> Screens.visible(activity.getWindow().getDecorView(), fab)));
    }

    /** A favourited row (favourite flag 1) shows the filled heart, and a tap on it cancels the favourite. */
    @Test
    public void favouritedRowShowsTheFilledHeartAndCancels() throws Exception {
        signIn(5);
        Activity activity = officialList("{\"activityId\":1,\"postId\":11,\"subject\":\"Run\",\"favoriteFlag\":1}",
                "{\"activityId\":2,\"postId\":12,\"subject\":\"Swim\",\"favoriteFlag\":0}");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> list.getChildCount() == 2);
        ImageView liked = list.getChildAt(0).findViewById(R.id.iv_fav);
        ImageView other = list.getChildAt(1).findViewById(R.id.iv_fav);
        assertEquals(R.drawable.ic_activity_like_checked, shadowOf(liked.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_activity_like_normal, shadowOf(other.getDrawable()).getCreatedFromResId());
        Screens.tap(activity.getWindow().getDecorView(), liked);
        assertEquals("11", rig.sent("/user/cancelFavorite").params.get("targetId"));
    }

    /** The official activities list of category 4, as the launchpad opens it, answering the two activities. */
    private Activity officialList(String first, String second) throws InterruptedException {
        rig.server.setResponseJson("/ui/activity/listOfficialActivitiesByScene", "{\"activities\":[" + first + "," + second + "]}");
        Activity host = Screens.caller();
        OfficialActivitesFragment.actionActivity(host, "Events", 4L);
        Activity activity = Screens.next(host);
        rig.sent("/ui/activity/listOfficialActivitiesByScene");
        return activity;
    }

    /** My sign-up of a paid activity not yet paid: the detail offers to pay. */
    @Test
    public void applyDetailOffersToPayAnUnpaidSignUp() throws Exception {
        rig.server.setResponseJson("/activity/getRosterSignUpDetail", "{\"status\":1,\"userInfo\":{\"username\":\"Lin\"},"
                + "\"activityDto\":{\"subject\":\"Morning run\",\"location\":\"Gate 3\"}}");
        Activity host = Screens.caller();
        ActivityApplyDetailActivity.actionActivity(host, GsonHelper.fromJson("{\"activityId\":5}", ActivityDTO.class));
        Activity activity = Screens.next(host);
        assertEquals("5", rig.sent("/activity/getRosterSignUpDetail").params.get("activityId"));
        Screens.idleUntil(() -> seen(activity, "Morning run"));
        assertTrue(seen(activity, "Lin"));
        assertTrue(seen(activity, activity.getString(R.string.to_pay_for)));
        // the activity's head opens the activity
        Screens.tap(activity.getWindow().getDecorView(), "Morning run");
        assertEquals(ActivityDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
