/*
 * Drives the forum's remaining screens under Robolectric. Most tests load the rig's server with
 * JSON for the paths a screen calls, start the screen the way its callers do, then check the
 * request parameters it sent and the text it shows. Screens that hand a result back run as
 * separate activities; the test takes their result code and intent and passes them to the caller
 * with receiveResult. Apart from the two JSON constants and the per-test rule, the tests share no
 * state, and the last test binds a detail view directly without any server.
 */
package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.AddActivityTagActivity;
import com.taltevo.android.forum.activity.AddTagActivity;
import com.taltevo.android.forum.activity.NewTopicActivity;
import com.taltevo.android.forum.display.content.TxtDetail;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.forum.fragment.ForumIndexFragment;
import com.taltevo.android.forum.fragment.PostContentCategoryChoosenFragment;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.forum.fragment.TextReviewFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;
import com.taltevo.rest.user.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The remaining forum screens, each opened as its callers open it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumMoreJobsTest {

    /**
     * Fields common to every post, with no braces, so each test can splice them in after a post's
     * own fields. Tests derive variants by String.replace on exact substrings such as
     * "\"stickFlag\":0" and "\"embeddedAppId\":0". If the spacing or order here changes, those
     * replacements quietly match nothing, and the variant posts lose their pin or embedded app.
     */
    private static final String POST = "\"createTime\":1700000000000,\"creatorUid\":5,\"childCount\":0,\"likeCount\":0,\"viewCount\":0,"
            + "\"likeFlag\":0,\"favoriteFlag\":0,\"stickFlag\":0,\"interactFlag\":1,\"mediaDisplayFlag\":0,\"categoryId\":0,\"communityId\":0,\"embeddedAppId\":0";
    /**
     * Two posts in forum 4. The list tests look for the contents "Near the gate" and "Black and
     * white" on screen, so editing them here means editing those assertions too.
     */
    private static final String TWO_POSTS = "[{\"id\":1,\"forumId\":4,\"subject\":\"Lost key\",\"content\":\"Near the gate\"," + POST + "},"
            + "{\"id\":2,\"forumId\":4,\"subject\":\"Found cat\",\"content\":\"Black and white\"," + POST + "}]";

    /**
     * JUnit creates the rule anew for each test; it supplies the application (rig.app), the
     * response table (rig.server) and the recorded requests read back with rig.sent(path).
     */
    @Rule
    public final Screens rig = new Screens();

    /** A chat message's text opened for reading: shown, and zooming in makes it larger. */
    @Test
    public void textReviewShowsTheMessageAndZoomsIn() throws Exception {
        Activity host = Screens.caller();
        TextReviewFragment.action(host, "Meet at the gate");
        Activity review = Screens.next(host);
        // The view is looked up on the started review activity, not on the caller, because
        // TextReviewFragment.action only starts a new screen.
        TextView text = review.findViewById(R.id.text);
        assertEquals("Meet at the gate", text.getText().toString());
        // The cast is needed because getSupportActionBar exists only on AppCompatActivity; a
        // review screen of another activity type fails here with ClassCastException.
        assertFalse(((AppCompatActivity) review).getSupportActionBar().isShowing());
        // The size is read before the tap, and the check expects exactly one unit more; for
        // example 14.0 becomes 15.0, within a float tolerance of 0.01.
        float size = text.getTextSize();
        Screens.tap(review, R.id.zoom_in);
        assertEquals(size + 1, text.getTextSize(), 0.01f);
    }

    @Test
    public void activityTagsAskTheHotTagsOfActivities() throws Exception {
        // Responses are keyed by request path. Only "Running" is checked, but both names show that
        // a list of several tags is parsed.
        rig.server.setResponseJson("/hottag/listHotTag", "[{\"name\":\"Running\"},{\"name\":\"Books\"}]");
        Activity host = Screens.caller();
        // The third argument, "activity", is what the screen must send back as the serviceType
        // parameter of the hot-tag request.
        AddActivityTagActivity.actionActivityForResult(host, null, "activity", 6L, (byte) 1, 4);
        Activity tags = Screens.next(host);
        assertEquals("activity", rig.sent("/hottag/listHotTag").params.get("serviceType"));
        View hotTags = tags.findViewById(R.id.layout_hot_tags);
        // The hot-tag layout turns visible only after the response is handled, so the test idles
        // until it does. The result of idleUntil is not checked here, which is why the next line
        // asserts again.
        Screens.idleUntil(() -> hotTags.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hotTags.getVisibility());
        assertTrue(Screens.seen(tags, "Running"));
    }

    @Test
    public void newTopicShowsTheCategoryAndAsksWhetherATagIsRequired() throws Exception {
        rig.server.setResponseJson("/hottag/getHotTagRequiredFlag", "{\"requiredFlag\":0}");
        Activity host = Screens.caller();
        NewTopicActivity.actionActivity(host, PostCategory.GENERAL, 4L, 4L, (byte) 1);
        Activity editor = Screens.next(host);
        // The expected title is built from create_format and the category's own name, so renaming
        // the category string needs no change to the test.
        assertEquals(rig.app.getString(R.string.create_format, PostCategory.GENERAL.getCategory()), ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        rig.sent("/hottag/getHotTagRequiredFlag");
        // the tag row offers to add a tag, with no delete button while none is chosen; a tap opens the tag picker
        assertTrue(Screens.seen(editor, rig.app.getString(R.string.form_add_tag)));
        assertFalse(editor.findViewById(R.id.iv_tag_delete).isShown());
        Screens.tap(editor, R.id.tag_container);
        assertEquals(AddTagActivity.class, Screens.next(editor).getClass());
    }

    /** The field the screen opens the keyboard on is the editor's content field: what is typed there is published. */
    @Test
    public void newTopicPublishesWhatIsTypedWhereTheKeyboardOpens() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        rig.server.setResponseJson("/hottag/getHotTagRequiredFlag", "{\"requiredFlag\":0}");
        Activity host = Screens.caller();
        // The same launcher as the previous test, but with 0L instead of 4L as the fourth
        // argument.
        NewTopicActivity.actionActivity(host, PostCategory.GENERAL, 4L, 0L, (byte) 1);
        Activity editor = Screens.next(host);
        rig.sent("/hottag/getHotTagRequiredFlag");
        View root = editor.getWindow().getDecorView();
        // The focused view is taken as the content field. If focus lands on a view that is not an
        // EditText, the cast throws; if nothing has focus, content is null and the next line
        // fails.
        EditText content = (EditText) root.findFocus();
        assertTrue(Screens.visible(root, content));
        assertEquals(rig.app.getString(R.string.forum_editor_say_something), String.valueOf(content.getHint()));
        content.setText("Lost key near the gate");
        Screens.tap(editor, R.id.tv_send);
        // Only checks that the typed text appears somewhere in the string form of the parameters,
        // not which parameter carries it.
        assertTrue(rig.sent("/ui/forum/newTopicByScene").params.toString().contains("Lost key near the gate"));
    }

    /** A photo taken with the app's camera from a new topic joins the topic: the picture button counts it. */
    @Test
    public void aPhotoTakenWithTheCameraJoinsTheNewTopic() throws Exception {
        rig.server.setResponseJson("/hottag/getHotTagRequiredFlag", "{\"requiredFlag\":0}");
        // The camera permission is granted before the editor opens, so the camera path can go
        // ahead without asking for it.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity host = Screens.caller();
        NewTopicActivity.actionActivity(host, PostCategory.GENERAL, 4L, 0L, (byte) 1);
        Activity editor = Screens.next(host);
        Screens.tap(editor, R.id.tv_topic_picture);
        // The picture button opens a chooser dialog; the tap goes to the camera entry inside the
        // most recent dialog's window, not the editor's.
        Screens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), rig.app.getString(R.string.picture_camera));
        // Robolectric does not run the result handoff itself. The test captures the camera intent,
        // opens it on its own, presses the shutter, and then delivers the camera's result to the
        // editor by hand.
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        Activity camera = Screens.open(shot.intent);
        Screens.tap(camera, R.id.btn_camera_shutter);
        shadowOf(editor).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // picture_num_format filled with 1: exactly one photo is counted after one shot.
        assertTrue(Screens.seen(editor, rig.app.getString(R.string.picture_num_format, 1)));
    }

    /** A tag picked for a new topic is drawn in a colour its chip's background does not have. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChosenTagReadsOnItsChip() throws Exception {
        rig.server.setResponseJson("/hottag/getHotTagRequiredFlag", "{\"requiredFlag\":0}");
        rig.server.setResponseJson("/hottag/listHotTag", "[{\"name\":\"Running\"},{\"name\":\"Books\"}]");
        Activity host = Screens.caller();
        NewTopicActivity.actionActivity(host, PostCategory.GENERAL, 4L, 0L, (byte) 1);
        Activity editor = Screens.next(host);
        Screens.tap(editor, R.id.tag_container);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        Activity tags = Screens.open(picker.intent);
        // The tag list loads asynchronously, so the test waits for "Books" before tapping it.
        Screens.waitFor(tags, "Books");
        Screens.tap(tags.getWindow().getDecorView(), "Books");
        shadowOf(editor).receiveResult(picker.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        TextView tag = editor.findViewById(R.id.tv_tag);
        assertEquals("Books", tag.getText().toString());
        View chip = editor.findViewById(R.id.tag_container);
        // Laying out gives the chip a real size; Bitmap.createBitmap throws when the width or
        // height is zero.
        Screens.layOut(editor.getWindow().getDecorView());
        Bitmap drawn = Bitmap.createBitmap(chip.getWidth(), chip.getHeight(), Bitmap.Config.ARGB_8888);
        // The background is given the chip's bounds so that it fills the bitmap; only the
        // background is drawn, without the text.
        chip.getBackground().setBounds(0, 0, chip.getWidth(), chip.getHeight());
        chip.getBackground().draw(new Canvas(drawn));
        // The centre pixel of the drawn background must differ from the text colour; for example,
        // white text over a white fill fails here.
        assertNotEquals(tag.getCurrentTextColor(), drawn.getPixel(chip.getWidth() / 2, chip.getHeight() / 2));
    }

    @Test
    public void forumListsTheTopicsOfItsForum() throws Exception {
        rig.server.setResponseJson("/forum/listTopics", "{\"posts\":" + TWO_POSTS + "}");
        Bundle args = new Bundle();
        // The forum id travels in the bundle under key_forum_id and must reach the request as the
        // string "4".
        args.putLong("key_forum_id", 4L);
        Activity forum = Screens.open(FragmentLaunch.newIntent(rig.app, ForumFragment.class.getName(), args));
        assertEquals("4", rig.sent("/forum/listTopics").params.get("forumId"));
        ListView list = forum.findViewById(R.id.list_shots);
        // Waits until the list is both visible and holds at least the two posts before counting
        // its rows.
        Screens.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() >= 2);
        assertTrue(list.getAdapter().getCount() >= 2);
        // idleUntil returns whether its condition became true, so it can serve directly as the
        // assertion.
        assertTrue(Screens.idleUntil(() -> Screens.seen(forum, "Black and white")));
    }

    /** A pinned topic with a tag: its row, built from the kept list, shows the tag and the pin. */
    @Test
    public void forumTopicRowShowsItsTagAndPin() throws Exception {
        // Only this post has stickFlag set to 1 and the tag "Garden"; the other shared fields stay
        // as in POST.
        rig.server.setResponseJson("/forum/listTopics", "{\"posts\":[{\"id\":1,\"forumId\":4,\"subject\":\"Lost key\",\"tag\":\"Garden\","
                + POST.replace("\"stickFlag\":0", "\"stickFlag\":1") + "}]}");
        Bundle args = new Bundle();
        args.putLong("key_forum_id", 4L);
        Activity forum = Screens.open(FragmentLaunch.newIntent(rig.app, ForumFragment.class.getName(), args));
        rig.sent("/forum/listTopics");
        ListView list = forum.findViewById(R.id.list_shots);
        assertTrue(Screens.idleUntil(() -> Screens.seen(forum, "Garden")));
        // getChildAt counts header views among the list's children, so skipping
        // getHeaderViewsCount of them picks the first topic row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(Screens.visible(forum.getWindow().getDecorView(), row.findViewById(R.id.iv_detail_recommend)));
    }

    /** The discover tab of the main screen: the title and one tab per app of its layout's tab group, kept for an opening with the server failing. */
    @Test
    public void forumIndexShowsItsLayoutsTitleAndTabs() throws Exception {
        String layout = "/launchpad/getLastLaunchPadLayoutByVersionCode";
        // layoutJson is a string that holds escaped JSON. The groupId 77 inside it must reach the
        // apps request as the string "77".
        rig.server.setResponseJson(layout, "{\"id\":1,\"name\":\"ForumLayout\",\"layoutJson\":"
                + "\"{\\\"displayName\\\":\\\"Forum\\\",\\\"groups\\\":[{\\\"widget\\\":\\\"Tab\\\",\\\"groupId\\\":77}]}\"}");
        rig.server.setResponseJson("/launchpad/listAllApps", "{\"defaultDtos\":[{\"name\":\"Chess\"},{\"name\":\"Running\"}]}");
        Bundle args = new Bundle();
        args.putString("layoutName", "ForumLayout");
        args.putBoolean("key_index", false);
        Activity index = Screens.open(FragmentLaunch.newIntent(rig.app, ForumIndexFragment.class.getName(), args));
        assertEquals("ForumLayout", rig.sent(layout).params.get("name"));
        assertEquals("77", rig.sent("/launchpad/listAllApps").params.get("groupId"));
        Screens.idleUntil(() -> Screens.seen(index, "Running"));
        assertTrue(Screens.seen(index, rig.app.getString(R.string.forum_index_discover)));
        assertTrue(Screens.seen(index, "Chess"));
        assertTrue(Screens.seen(index, "Running"));

        // For the second opening, both endpoints answer with an error.
        rig.server.setError(layout, 10001, "server down");
        rig.server.setError("/launchpad/listAllApps", 10001, "server down");
        Activity again = Screens.open(FragmentLaunch.newIntent(rig.app, ForumIndexFragment.class.getName(), args));
        // Waits until the layout request has been made a second time, which shows the new screen
        // has asked. The following idle then lets the error handling finish before checking that
        // the earlier apps still show.
        Screens.idleUntil(() -> rig.server.getRequests(layout).size() == 2);
        Screens.idle();
        assertTrue(Screens.seen(again, "Chess"));
        assertTrue(Screens.seen(again, "Running"));
    }

    @Test
    public void contentCategoryChoiceHandsBackTheTappedCategory() throws Exception {
        Activity activity = Screens.open(PostContentCategoryChoosenFragment.buildIntent(Screens.caller(), 1001L));
        ListView list = activity.findViewById(R.id.list_filter);
        // populateItems turns the adapter's items into child views, so the list has rows to count
        // and tap.
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());
        // Layout gives the rows positions; without it the tap on child 1, the second category row,
        // has no place to land.
        Screens.layOut(activity.getWindow().getDecorView());
        Screens.tap(activity.getWindow().getDecorView(), list.getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of (byte) 0 is returned if the extra is missing, which makes the comparison
        // fail instead of throwing.
        assertEquals(PostCategory.USED_AND_RENTAL.getCode(),
                shadowOf(activity).getResultIntent().getByteExtra(PostContentCategoryChoosenFragment.KEY_POST_CATEGORY_CODE, (byte) 0));
    }

    @Test
    public void postsInACategoryListTheCategorysPosts() throws Exception {
        rig.server.setResponseJson("/forum/queryTopicsByCategory", "{\"posts\":" + TWO_POSTS + "}");
        Bundle args = new Bundle();
        args.putLong(PostShotsInCategoryFragment.KEY_FORUM_ID, 4L);
        // 1003L must go out as the contentCategory parameter "1003". The category name set below
        // is not asserted.
        args.putLong(PostShotsInCategoryFragment.KEY_CONTENT_CATEGORY, 1003L);
        args.putString(PostShotsInCategoryFragment.KEY_CATEGORY_NAME, "Bulletins");
        Activity category = Screens.open(FragmentLaunch.newIntent(rig.app, PostShotsInCategoryFragment.class.getName(), args));
        assertEquals("1003", rig.sent("/forum/queryTopicsByCategory").params.get("contentCategory"));
        Screens.idleUntil(() -> Screens.seen(category, "Black and white"));
        assertTrue(Screens.seen(category, "Near the gate"));
        assertTrue(Screens.seen(category, "Black and white"));
    }

    /** The post list (post/index) with an article that has a cover and no abstract (ArticleHolder): its title shows. */
    @Test
    public void anArticleRowWithoutAnAbstractShowsItsTitle() throws Exception {
        // The cover is a file URI for a resource image, resolved against the working directory, so
        // the test must run from the module directory for the path to exist.
        String cover = android.net.Uri.fromFile(new java.io.File("src/main/res/drawable/aclink_admin_warning_status_high_bg.png").getAbsoluteFile()).toString();
        // The single filter is marked default and leaf, and its actionUrl points at
        // forum/listFiltered; that is the request this test answers and waits for.
        rig.server.setResponseJson("/ui/forum/getTopicQueryFilters",
                "[{\"id\":1,\"defaultFlag\":1,\"leafFlag\":1,\"actionUrl\":\"evh/forum/listFiltered?communityId=0&scope=1\"}]");
        // Sets embeddedAppId to 21 and adds embeddedJson. toJson of a String yields a quoted JSON
        // string, so the field carries the article's JSON as text: a title and no abstract.
        rig.server.setResponseJson("/forum/listFiltered", "{\"posts\":[{\"id\":3,\"forumId\":4,\"subject\":\"News\",\"coverUrl\":\"" + cover + "\","
                + POST.replace("\"embeddedAppId\":0", "\"embeddedAppId\":21,\"embeddedJson\":"
                + GsonHelper.toJson("{\"contentType\":\"create\",\"title\":\"Spring newsletter\"}")) + "}]}");
        // The post index is opened by its route, with key_index=false given as a query parameter.
        Activity index = Screens.fragmentRoute("zl://post/index?key_index=false");
        rig.sent("/forum/listFiltered");
        assertTrue(Screens.idleUntil(() -> Screens.seen(index, "Spring newsletter")));
    }

    /** A link post (embedded app 21) with no subject and no text shows the link's abstract in its detail. */
    @Test
    public void linkPostWithoutTextShowsTheLinkAbstractInDetail() {
        LinkDTO link = new LinkDTO();
        link.setTitle("Gate");
        link.setContent("https://example.com/gate");
        link.setContentAbstract("Meet at the gate");
        // Empty content and no subject, so the only text the detail can show comes from the
        // embedded link.
        PostDTO dto = GsonHelper.fromJson("{\"id\":7,\"forumId\":4,\"content\":\"\",\"embeddedAppId\":21}", PostDTO.class);
        // The link is stored as a JSON string in embeddedJson, the same form the server would
        // send.
        dto.setEmbeddedJson(GsonHelper.toJson(link));
        Post post = new Post();
        post.setPostDTO(dto);

        // The detail is built and bound directly, without a list or a server; it takes a null
        // second argument and (byte) 1.
        TxtDetail detail = new TxtDetail(Screens.caller(), null, (byte) 1);
        detail.bindData(post, false);

        TextView content = detail.getView().findViewById(R.id.tv_post_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Expects the link's abstract, not its title or URL, in the content view.
        assertEquals("Meet at the gate", content.getText().toString());
    }
}
