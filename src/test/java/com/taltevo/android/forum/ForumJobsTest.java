/*
 * Opens forum and editor screens with the intents or routes their callers use, answers their
 * requests from the rig's server, and checks what they show, send and hand back. Most tests set
 * the responses first, then open the screen through Screens, then read requests with rig.sent and
 * wait on the view tree with idleUntil or waitFor. Tests that need a signed-in user save one to
 * UserInfoCache before opening anything. Helpers at the end find views by id, hint or drawn colour
 * and host a routed fragment in the launcher.
 */
package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.FeedbackActivity;
import com.taltevo.android.forum.activity.PostDetailFragment;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.activity.PostWebFragment;
import com.taltevo.android.forum.fragment.PostShotsTopicFragment;
import com.taltevo.android.router.Router;
import com.taltevo.android.editor.fragment.DefaultMultiLineInputFragment;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Executors;

/** Forum and editor screens opened with the intents their callers build, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    /** The fields the server always fills in a post. */
    private static final String POST = "\"createTime\":1700000000000,\"creatorUid\":5,\"childCount\":0,\"likeCount\":0,\"viewCount\":0,"
            + "\"likeFlag\":0,\"favoriteFlag\":0,\"stickFlag\":0,\"interactFlag\":1,\"mediaDisplayFlag\":0,\"categoryId\":0,\"communityId\":0";

    /**
     * The rig gives every test its server, app and recorded requests through JUnit's rule
     * lifecycle.
     */
    @Rule
    public final Screens rig = new Screens();

    @Test
    public void multiLineInputShowsTheTextAndHandsBackTheEdit() {
        Activity activity = Screens.open(DefaultMultiLineInputFragment.buildIntent(Screens.caller(), "Theme", 20, "Say it", "Old", true));
        EditText edit = activity.findViewById(R.id.et_content);
        assertEquals("Old", edit.getText().toString());
        edit.setText("Newer");
        // The counter is the text's length over the limit from the intent: Newer has 5 characters
        // and the limit is 20, so 5/20.
        assertEquals("5/20", ((TextView) activity.findViewById(R.id.tv_text_limit)).getText().toString());

        // The done item finishes with RESULT_OK and the edited text under the result extra.
        shadowOf(activity).clickMenuItem(R.id.menu_action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Newer", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void visibleScopeListsTheBackendsScopesAndConfirmsASecondPickedOne() throws Exception {
        // One group node with two leaf buildings under it; the group's name comes from resources.
        rig.server.setResponseJson("/scope/getTopicSentScopes",
                "[{\"id\":1,\"name\":\"" + rig.app.getString(R.string.park_group) + "\",\"leafFlag\":0},"
                + "{\"id\":2,\"parentId\":1,\"name\":\"Building A\",\"leafFlag\":1,\"visibleRegionId\":21},"
                + "{\"id\":3,\"parentId\":1,\"name\":\"Building B\",\"leafFlag\":1,\"visibleRegionId\":22}]");
        // Region 21, Building A, starts selected.
        Intent intent = PostVisibleScopeChosenFragment.buildIntent(Screens.caller(), Collections.singletonList(21L));
        Activity activity = Screens.open(intent);
        ListView list = activity.findViewById(R.id.list_view);
        // Only the two leaves become rows.
        Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Screens.seen(activity, rig.app.getString(R.string.btn_all_select)));

        // a tap on Building B's box picks it, and Confirm hands back both buildings
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        // The tap lands on row 1's checkbox only because layOut gave the views positions first.
        Screens.tap(root, list.getChildAt(1).findViewById(R.id.checkbox));
        shadowOf(activity).clickMenuItem(R.id.menu_confirm);
        Intent result = shadowOf(activity).getResultIntent();
        // The result lists region ids with the already picked 21 first, and the display joins the
        // names with a full-width comma.
        assertEquals("[21,22]", result.getStringExtra(PostVisibleScopeChosenFragment.KEY_SELECT_REGION_ID_LIST));
        assertEquals("Building A，Building B", result.getStringExtra(PostVisibleScopeChosenFragment.KEY_DISPLAY));
    }

    /** PostShotsTopicFragment and PostShotsPollFragment (both PostShotsFragment) through their routes. */
    @Test
    public void myTopicsAndMyPollsRoutesListTheUsersPosts() throws Exception {
        // Both routes read this endpoint; only the targetTypes[0] param differs, topic or poll.
        rig.server.setResponseJson("/user/listPostedTopics",
                "{\"postDtos\":[{\"id\":1,\"forumId\":1,\"subject\":\"Lost key\"," + POST + ",\"embeddedAppId\":0},"
                + "{\"id\":2,\"forumId\":1,\"subject\":\"Found cat\"," + POST + ",\"embeddedAppId\":0}]}");
        Activity topics = hostRoute("zl://mine/topic");
        assertEquals(PostShotsTopicFragment.class.getName(), topics.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        assertEquals("topic", rig.sent("/user/listPostedTopics").params.get("targetTypes[0]"));
        // Clears the first answer so the second screen gets an empty list.
        rig.server.clearResponses();

        rig.server.setResponseJson("/user/listPostedTopics", "{\"postDtos\":[]}");
        hostRoute("zl://mine/poll");
        // Waiting for two recorded requests keeps the read of index 1 from racing the load.
        Screens.idleUntil(() -> rig.server.getRequests("/user/listPostedTopics").size() == 2);
        assertEquals("poll", rig.server.getRequests("/user/listPostedTopics").get(1).params.get("targetTypes[0]"));
    }

    /** PostDetailActivity through its routes post/detail and post/d. */
    @Test
    public void postDetailRouteShowsTheTopicAndACreatedLinkAsAWebPost() throws Exception {
        // A topic with embeddedAppId 0 shows in the plain detail fragment.
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":7,\"forumId\":1,\"subject\":\"Lost key\",\"content\":\"Near gate\"," + POST + ",\"embeddedAppId\":0}");
        Activity plain = Screens.route("zl://post/detail?forumId=1&topicId=7");
        assertEquals("7", rig.sent("/forum/getTopic").params.get("topicId"));
        // The fragment is added to content_container after the route opens, so the test idles
        // until it is there.
        Screens.idleUntil(() -> content(plain) != null);
        assertEquals(PostDetailFragment.class, content(plain).getClass());
        Screens.idleUntil(() -> Screens.seen(plain, "Lost key"));
        assertTrue(Screens.seen(plain, "Lost key"));
        assertTrue(Screens.seen(plain, "Near gate"));

        // A nonzero embedded app id with embedded JSON whose contentType is create hosts the web
        // fragment instead.
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":8,\"forumId\":1,\"subject\":\"Survey\"," + POST + ",\"embeddedAppId\":21,"
                + "\"embeddedJson\":\"{\\\"contentType\\\":\\\"create\\\"}\"}");
        Activity web = Screens.route("zl://post/d?forumId=1&topicId=8");
        Screens.idleUntil(() -> content(web) != null);
        assertEquals(PostWebFragment.class, content(web).getClass());
    }

    /** Voting on an open poll (post/d, PollInDetail): the picked option is sent and the result the server answers shows. */
    @Test
    public void votingOnAnOpenPollShowsItsResult() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        // The poll is JSON carried inside a JSON string field, so toJson turns it into an escaped
        // string value.
        String open = "{\"poll\":{\"pollId\":9,\"processStatus\":2,\"pollVoterStatus\":1,\"pollCount\":0},"
                + "\"items\":[{\"itemId\":1,\"subject\":\"Saturday\"},{\"itemId\":2,\"subject\":\"Sunday\"}]}";
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":9,\"forumId\":1,\"subject\":\"Picnic day\"," + POST + ",\"embeddedAppId\":14,"
                + "\"embeddedJson\":" + GsonHelper.toJson(open) + "}");
        // The result answer shows option 2 voted, with one vote out of one.
        rig.server.setResponseJson("/poll/showPollResult", "{\"poll\":{\"pollId\":9,\"processStatus\":2,\"pollVoterStatus\":2,\"pollCount\":1},"
                + "\"items\":[{\"itemId\":1,\"subject\":\"Saturday\",\"voteCount\":0},{\"itemId\":2,\"subject\":\"Sunday\",\"voteCount\":1,\"pollVoterStatus\":2}]}");
        Activity detail = Screens.route("zl://post/d?forumId=1&topicId=9");
        Screens.waitFor(detail, "Sunday");

        View root = detail.getWindow().getDecorView();
        // Taps the check box in the row that holds the option text, found through the text's
        // parent.
        Screens.tap(root, ((View) Screens.withText(root, "Sunday").getParent()).findViewById(R.id.topic_editer_vote_item_check));
        Screens.tap(detail, R.id.stub_object_data_vote_details_submit);
        assertEquals("2", rig.sent("/poll/vote").params.get("itemIds[0]"));
        assertEquals("9", rig.sent("/poll/showPollResult").params.get("pollId"));
        // The count string formatted with 1 and 100 matches one vote out of one as a percentage.
        Screens.waitFor(detail, rig.app.getString(R.string.forum_poll_vote_count, 1, 100));
    }

    /** A closed poll's result (post/d, PollInDetail), 3 votes and 1: each option's bar has a height and fills its share. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClosedPollsBarsFillTheirShares() throws Exception {
        String closed = "{\"poll\":{\"pollId\":9,\"processStatus\":3,\"pollVoterStatus\":2,\"pollCount\":4},"
                + "\"items\":[{\"itemId\":1,\"subject\":\"Saturday\",\"voteCount\":3},{\"itemId\":2,\"subject\":\"Sunday\",\"voteCount\":1}]}";
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":9,\"forumId\":1,\"subject\":\"Picnic day\"," + POST + ",\"embeddedAppId\":14,"
                + "\"embeddedJson\":" + GsonHelper.toJson(closed) + "}");
        Activity detail = Screens.route("zl://post/d?forumId=1&topicId=9");
        // Formatted with 3 and 75, matching 3 of 4 votes as a percentage.
        Screens.waitFor(detail, rig.app.getString(R.string.forum_poll_vote_count, 3, 75));

        View root = detail.getWindow().getDecorView();
        int filled = rig.app.getColor(R.color.sdk_color_099);
        int empty = rig.app.getColor(R.color.sdk_color_124);
        // Saturday holds 75 percent, so its bar is filled at 0.7 of its width and empty at 0.8.
        assertEquals(filled, barColourAt(root, "Saturday", 0.7f));
        assertEquals(empty, barColourAt(root, "Saturday", 0.8f));
        // Sunday holds 25 percent, so it is filled at 0.2 and empty at 0.3.
        assertEquals(filled, barColourAt(root, "Sunday", 0.2f));
        assertEquals(empty, barColourAt(root, "Sunday", 0.3f));
    }

    /** The colour of the option's result bar, drawn, at that fraction of its width. */
    private static int barColourAt(View root, String option, float fraction) {
        View bar = ((View) Screens.withText(root, option).getParent()).findViewById(R.id.topic_editer_vote_item_progress);
        assertTrue(option + " bar " + bar.getWidth() + "x" + bar.getHeight(), Screens.visible(root, bar));
        // createBitmap throws on a zero width or height, so the assertion above runs first and
        // reports the bar's size.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // Samples the middle row at that fraction across; 0.7 on a 200 px bar reads x 140.
        return drawn.getPixel((int) (bar.getWidth() * fraction), bar.getHeight() / 2);
    }

    private static Fragment content(Activity activity) {
        // Null until a fragment is added to content_container.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    @Test
    public void feedbackListsTheFeedbackForumAndOpensTheEditorForANewOne() throws Exception {
        rig.server.setResponseJson("/forum/listTopics", "{\"posts\":[{\"id\":1,\"forumId\":3,\"subject\":\"App slow\",\"content\":\"Takes ten seconds\"," + POST + ",\"embeddedAppId\":0},"
                + "{\"id\":2,\"forumId\":3,\"subject\":\"Add dark mode\"," + POST + ",\"embeddedAppId\":0}]}");
        // Set up front for the editor opened later in the test.
        rig.server.setResponseJson("/hottag/getHotTagRequiredFlag", "{\"requiredFlag\":0}");
        Activity host = Screens.caller();
        FeedbackActivity.actionActivity(host, 3L);
        Activity feedback = Screens.next(host);
        assertEquals("3", rig.sent("/forum/listTopics").params.get("forumId"));

        // idleUntil returns whether the condition held, so a timeout fails here.
        assertTrue(Screens.idleUntil(() -> Screens.seen(feedback, "Takes ten seconds")));
        Screens.tap(feedback, R.id.floating_actions_button);
        Activity editor = Screens.next(feedback);
        assertEquals(PostEditorActivity.class, editor.getClass());
        // The editor asks for the hot-tag flag as it opens.
        assertNotNull(rig.sent("/hottag/getHotTagRequiredFlag"));
        // after the title, the content field and the picture button are there to fill and tap
        View root = editor.getWindow().getDecorView();
        assertTrue(Screens.visible(root, field(root, rig.app.getString(R.string.forum_editor_detail_note))));
        assertTrue(Screens.visible(root, editor.findViewById(R.id.media_type_chooser)));
    }

    /** The feedback list with two kept topics, answered with an error, shows the kept rows and says nothing of "no posts". */
    @Test
    public void feedbackListOnAnErrorShowsNoEmptyHint() throws Exception {
        // the first page is kept by a task on AsyncTask's pool: this test's tasks get a pool of their own (Robolectric
        // resets it after the test)
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        // The first open loads two topics successfully.
        rig.server.setResponseJson("/forum/listTopics", "{\"posts\":[{\"id\":1,\"forumId\":3,\"subject\":\"App slow\",\"content\":\"Takes ten seconds\"," + POST + ",\"embeddedAppId\":0},"
                + "{\"id\":2,\"forumId\":3,\"subject\":\"Add dark mode\"," + POST + ",\"embeddedAppId\":0}]}");
        Activity first = Screens.openFrom(host -> FeedbackActivity.actionActivity(host, 3L));
        assertTrue(Screens.idleUntil(() -> Screens.seen(first, "Takes ten seconds")));
        // Later list requests are answered with status 500.
        rig.server.setError("/forum/listTopics", 500, "Busy");
        Activity feedback = Screens.openFrom(host -> FeedbackActivity.actionActivity(host, 3L));
        // Waits for the second request so the error answer has been sent.
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/forum/listTopics").size() == 2));
        boolean kept = false;
        // Retries the wait up to 12 times, stopping once the kept rows are seen.
        for (int i = 0; i < 12 && !kept; i++) {
            kept = Screens.idleUntil(() -> Screens.seen(feedback, "Takes ten seconds"));
        }
        assertTrue(kept);
        Screens.idle();
        // The empty-state layout must not be shown over the kept rows.
        assertFalse(feedback.findViewById(R.id.layout_empty).isShown());
    }

    /** The post detail's comment input sits at the bottom of the screen; a comment typed there is sent and listed. */
    @Test
    public void postDetailSendsACommentTypedInTheInputBar() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        // interactFlag becomes 0 here, and the owner token is one the comment requests must carry.
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":7,\"forumId\":1,\"subject\":\"Lost key\",\"ownerToken\":\"tok-7\","
                + POST.replace("\"interactFlag\":1", "\"interactFlag\":0") + ",\"embeddedAppId\":0}");
        rig.server.setResponseJson("/comment/listComments", "{\"commentCount\":2,\"commentDtos\":["
                + "{\"id\":1,\"content\":\"Try the desk\",\"contentType\":\"text\",\"creatorUid\":6,\"createTime\":1700000000000},"
                + "{\"id\":2,\"content\":\"Seen it\",\"contentType\":\"text\",\"creatorUid\":6,\"createTime\":1700000000000}]}");
        rig.server.setResponseJson("/comment/addComment", "{\"id\":3,\"content\":\"Found it\",\"contentType\":\"text\",\"creatorUid\":5}");
        Activity detail = Screens.route("zl://post/detail?forumId=1&topicId=7");
        assertEquals("tok-7", rig.sent("/comment/listComments").params.get("ownerToken"));
        Screens.waitFor(detail, "Seen it");

        Screens.tap(detail, R.id.et_input_content);
        EditText input = detail.findViewById(R.id.et_input_content);
        // Tapping the input gives it focus.
        assertTrue(input.hasFocus());
        input.setText("Found it");
        // The IME action, masked out of the input's options, must be send.
        assertEquals(EditorInfo.IME_ACTION_SEND, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // Fires the send action directly, as the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecordedRequest sent = rig.sent("/comment/addComment");
        assertEquals("tok-7", sent.params.get("ownerToken"));
        assertEquals("Found it", sent.params.get("content"));
        // Waits for the comment from the addComment answer to be listed.
        Screens.waitFor(detail, "Found it");
        assertTrue(Screens.seen(detail, "Found it"));
    }

    /** Back, and then Up, with a reply target (Cy's comment tapped) cancel the reply and leave the post open. */
    @Test
    public void backWithAReplyTargetCancelsTheReplyAndLeavesThePostOpen() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        // The post's creator is changed to user 6, so the post is not the signed-in user 5's.
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":7,\"forumId\":1,\"subject\":\"Lost key\",\"ownerToken\":\"tok-7\","
                + POST.replace("\"creatorUid\":5", "\"creatorUid\":6").replace("\"interactFlag\":1", "\"interactFlag\":0") + ",\"embeddedAppId\":0}");
        rig.server.setResponseJson("/comment/listComments", "{\"commentCount\":2,\"commentDtos\":["
                + "{\"id\":1,\"content\":\"Try the desk\",\"contentType\":\"text\",\"creatorUid\":6,\"creatorNickName\":\"Cy\",\"createTime\":1700000000000},"
                + "{\"id\":2,\"content\":\"Seen it\",\"contentType\":\"text\",\"creatorUid\":5,\"creatorNickName\":\"Ann\",\"createTime\":1700000000000}]}");
        Activity detail = Screens.route("zl://post/d?forumId=1&topicId=7");
        Screens.waitFor(detail, "Try the desk");
        EditText input = detail.findViewById(R.id.et_input_content);
        // One pass with Back, one with Up.
        for (boolean up : new boolean[] {false, true}) {
            // Clears recorded toasts so each pass checks its own.
            ShadowToast.reset();
            // Tapping the other user's comment makes it the reply target, shown in the input's
            // hint.
            Screens.tap(detail.getWindow().getDecorView(), "Try the desk");
            assertEquals("Reply to Cy", String.valueOf(input.getHint()));
            if (up) {
                shadowOf(detail).clickMenuItem(android.R.id.home);
            } else {
                detail.onBackPressed();
            }
            Screens.idle();
            assertEquals(rig.app.getString(R.string.reply_canceled), ShadowToast.getTextOfLatestToast());
            assertEquals(rig.app.getString(R.string.write_comment_hint), String.valueOf(input.getHint()));
            assertFalse(detail.isFinishing());
            // Waits past MildClickListener.RESPONSE_GAP_TIME plus 50 ms, so the next pass's tap
            // falls outside that gap.
            Thread.sleep(MildClickListener.RESPONSE_GAP_TIME + 50);
        }
    }

    /** An article post (PostWebFragment): a tap on its author's avatar opens the author's profile. */
    @Test
    public void anArticlesAuthorOpensTheProfile() throws Exception {
        // The signed-in user is 9 while the post's creator is 5, so the avatar leads to another
        // user's profile.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":9,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        rig.server.setResponseJson("/forum/getTopic", "{\"id\":8,\"forumId\":1,\"subject\":\"Survey\"," + POST + ",\"embeddedAppId\":21,"
                + "\"embeddedJson\":\"{\\\"contentType\\\":\\\"create\\\"}\"}");
        Activity web = Screens.route("zl://post/d?forumId=1&topicId=8");
        Screens.idleUntil(() -> content(web) != null);
        Screens.tap(web, R.id.img_post_avatar);
        Intent profile = shadowOf(web).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries creator id 5 from the shared post fields.
        assertEquals(5L, profile.getLongExtra("key_user_id", 0));
    }

    /** Two of Kim's posts in the user's topics (mine/topic) with one avatar address: both rows show it, not a recycled bitmap. */
    @Test
    public void twoRowsWithTheSameAvatarBothShowIt() throws Exception {
        // Both rows get the same avatar address, a file URI of a drawable in the source tree
        // resolved from the working directory.
        String kim = Uri.fromFile(new java.io.File("src/main/res/drawable/aclink_admin_warning_status_high_bg.png").getAbsoluteFile()).toString();
        String author = ",\"creatorNickName\":\"Kim\",\"creatorAvatarUrl\":\"" + kim + "\"";
        rig.server.setResponseJson("/user/listPostedTopics",
                "{\"postDtos\":[{\"id\":1,\"forumId\":1,\"subject\":\"Lost key\"," + POST + author + ",\"embeddedAppId\":0},"
                + "{\"id\":2,\"forumId\":1,\"subject\":\"Found cat\"," + POST + author + ",\"embeddedAppId\":0}]}");
        Activity topics = hostRoute("zl://mine/topic");
        java.util.List<android.widget.ImageView> avatars = new java.util.ArrayList<>();
        // Collects the avatar views afresh on each poll, since rows can be rebound, until both
        // show the 8 px picture.
        Screens.idleUntil(() -> {
            avatars.clear();
            collect(topics.getWindow().getDecorView(), R.id.img_post_avatar, avatars);
            return avatars.size() == 2 && shown(avatars.get(0)) != null && shown(avatars.get(1)) != null;
        });
        // Idles 300 ms more, so any late rebind or recycle happens before the checks.
        Screens.idleFor(300);

        assertEquals(2, avatars.size());
        Bitmap first = shown(avatars.get(0));
        assertNotNull(first);
        assertFalse(first.isRecycled());
        // Both views must hold the same bitmap instance, and it must not be recycled.
        assertTrue(first == shown(avatars.get(1)));
    }

    /** Guards PostHolder's like tap on a row whose post has no likeFlag: it likes the post instead of crashing. */
    @Test
    public void likingAPostWithoutALikeFlagSendsTheLike() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":9,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        rig.server.setResponseJson("/user/listPostedTopics",
                "{\"postDtos\":[{\"id\":1,\"forumId\":1,\"subject\":\"Lost key\",\"content\":\"Near the gate\"," + POST.replace("\"likeFlag\":0,", "") + ",\"embeddedAppId\":0}]}");
        Activity topics = hostRoute("zl://mine/topic");
        Screens.waitFor(topics, "Near the gate");
        Screens.tap(topics, R.id.tv_post_like);
        RecordedRequest like = rig.sent("/forum/likeTopic");
        assertEquals("1", like.params.get("topicId"));
    }

    /** A post the server answers not liked (likeFlag 0, PostLikeFlag.NONE) is liked by a tap, not unliked. */
    @Test
    public void tappingLikeOnAPostNotLikedSendsTheLike() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":9,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        rig.server.setResponseJson("/user/listPostedTopics",
                "{\"postDtos\":[{\"id\":1,\"forumId\":1,\"subject\":\"Lost key\",\"content\":\"Near the gate\"," + POST + ",\"embeddedAppId\":0}]}");
        Activity topics = hostRoute("zl://mine/topic");
        Screens.waitFor(topics, "Near the gate");
        Screens.tap(topics, R.id.tv_post_like);
        assertEquals("1", rig.sent("/forum/likeTopic").params.get("topicId"));
    }

    /** The 8 px picture the view shows (not its 48 px default avatar), or null. */
    private static Bitmap shown(android.widget.ImageView view) {
        // Only BitmapDrawable contents are read; any other drawable gives null.
        Bitmap bitmap = view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap() : null;
        // Width 8 tells the loaded picture apart from the 48 px default.
        return bitmap != null && bitmap.getWidth() == 8 ? bitmap : null;
    }

    private static void collect(View root, int id, java.util.List<android.widget.ImageView> found) {
        // Depth-first walk; any view with the id is cast to ImageView, so a non-image view with
        // that id would throw.
        if (root.getId() == id) {
            found.add((android.widget.ImageView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), id, found);
        }
    }

    /** The text field under {@code root} whose hint is {@code hint}, or null. */
    private static EditText field(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        // Returns the first match in depth-first order, or null when no child holds one.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hosts the fragment a route resolves to, as the mine pager does (not as the index). */
    private Activity hostRoute(String route) throws InterruptedException {
        // The routes passed here have no query of their own, so this adds one with key_index=false
        // and toolbarEnable=false before resolving.
        Fragment fragment = Router.resolveFragment(Uri.parse(route + "?key_index=false&toolbarEnable=false"));
        // Hosts the resolved fragment's class and arguments in the launcher.
        Activity activity = Screens.open(FragmentLaunch.newIntent(rig.app, fragment.getClass().getName(), fragment.getArguments()));
        return activity;
    }
}
