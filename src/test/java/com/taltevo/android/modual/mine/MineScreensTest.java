/*
 * Exercises the personal centre screens against the stubbed server held by the Screens rule. Each
 * test sets JSON answers for the paths it needs, opens a screen by route or from a caller
 * activity, then checks the parameters the screen sent and the rows or texts it shows. Two shared
 * fixtures, two activities and two posts, feed most answers. The draft screen is reached three
 * ways: handed the posts directly, opened empty and reloaded on a new-post event, and from the
 * menu of my posts.
 */
package com.taltevo.android.modual.mine;

import static com.taltevo.android.testsupport.Screens.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.modual.mine.activity.MyActivitySearchActivity;
import com.taltevo.android.modual.mine.activity.PostSearchActivity;
import com.taltevo.android.modual.mine.fragment.DraftActivity;
import com.taltevo.android.testsupport.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user's own activities, posts, favourites and drafts, opened from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Activities 1 and 2 point at posts 11 and 12; the post id is what a tap on an activity later
     * sends as topicId.
     */
    private static final String TWO_ACTIVITIES = "{\"activities\":[{\"activityId\":1,\"postId\":11,\"subject\":\"Run\",\"activityAttachmentFlag\":false},"
            + "{\"activityId\":2,\"postId\":12,\"subject\":\"Swim\",\"activityAttachmentFlag\":false}]}";
    /**
     * Posts 21 and 22 in forum 9, the forum the draft tests pass or find; only the second has
     * content, equal to its subject.
     */
    private static final String TWO_POSTS = "[{\"id\":21,\"forumId\":9,\"subject\":\"Lost key\",\"createTime\":1600000000000,\"childCount\":0,\"likeCount\":0,\"viewCount\":0},"
            + "{\"id\":22,\"forumId\":9,\"subject\":\"Found cat\",\"content\":\"Found cat\",\"createTime\":1600000000000,\"childCount\":0,\"likeCount\":0,\"viewCount\":0}]";
    @Rule
    public final Screens rig = new Screens();

    /**
     * Waits until the adapter holds exactly two items, then returns the count; the wait's result
     * is ignored, so the caller's assertEquals is what fails when the count differs.
     */
    private int rows(Activity activity, int listId) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list.getAdapter().getItemCount();
    }

    /**
     * Only sets the search text; the tests then expect the screen's request to carry that text as
     * the keyWord parameter.
     */
    private Activity search(Activity activity, String keyWord) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyWord);
        return activity;
    }

    @Test
    public void enrolledActivitiesAreListed() throws Exception {
        rig.server.setResponseJson("/user/listSignupActivities", TWO_ACTIVITIES);
        // The route opens the enrolled list, which loads from listSignupActivities.
        assertEquals(2, rows(Screens.route("zl://user-apply/index"), R.id.recycler_view));
    }

    @Test
    public void enrolledSearchSendsTheKeyword() throws Exception {
        rig.server.setResponseJson("/user/listSignupActivities", TWO_ACTIVITIES);
        Activity host = Screens.caller();
        MyActivitySearchActivity.actionActivity(host);
        Activity activity = search(Screens.next(host), "run");
        // The request recorded for the path must carry the typed text as keyWord.
        assertEquals("run", rig.sent("/user/listSignupActivities").params.get("keyWord"));
        assertEquals(2, rows(activity, R.id.rv_list));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Swim")));
    }

    /** Favourites mode (action type 1) searches the favourite posts. */
    @Test
    public void postSearchFindsFavouritePosts() throws Exception {
        rig.server.setResponseJson("/forum/listUserFavoriteCommunityInfo", "{\"postDtos\":" + TWO_POSTS + "}");
        Activity host = Screens.caller();
        // Action type 1 makes the search go to listUserFavoriteCommunityInfo, whose answer wraps
        // the posts under postDtos.
        PostSearchActivity.actionActivity(host, 1);
        Activity activity = search(Screens.next(host), "cat");
        assertEquals("cat", rig.sent("/forum/listUserFavoriteCommunityInfo").params.get("keyWord"));
        assertEquals(2, rows(activity, R.id.rv_list));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Found cat")));
    }

    /** The collection screen asks for the categories of "my favourites": one tab each, the first page lists the favourite activities. */
    @Test
    public void collectionShowsOnePagePerCategory() throws Exception {
        rig.server.setResponseJson("/personal_center/listPersonalCenterContentCategory", "{\"centerContentCategoryDTOS\":["
                + "{\"categoryName\":\"Activities\",\"categoryRouter\":\"zl://mine/activity?actionType=1\"},"
                + "{\"categoryName\":\"Posts\",\"categoryRouter\":\"zl://mine/activity?actionType=1\"}]}");
        rig.server.setResponseJson("/user/listActivityFavorite", TWO_ACTIVITIES);
        Activity activity = Screens.routeFrom("zl://user-collection/index");
        // The favourites categories are requested with contentType 1.
        assertEquals("1", rig.sent("/personal_center/listPersonalCenterContentCategory").params.get("contentType"));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager gets its adapter only once the categories arrive, so the test waits before
        // counting the two pages.
        Screens.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(seen(activity, "Activities"));
        assertTrue(seen(activity, "Posts"));
        // Both categories route to actionType=1, and the first page loads the favourite activities
        // from listActivityFavorite.
        rig.sent("/user/listActivityFavorite");
        Screens.idleUntil(() -> seen(activity, "Swim"));
        assertTrue(seen(activity, "Run"));
    }

    /** A "mine/activity" category page lists the activities the user posted; a tap opens the activity. */
    @Test
    public void publishedActivitiesPageListsPostedActivities() throws Exception {
        rig.server.setResponseJson("/personal_center/listPersonalCenterContentCategory", "{\"centerContentCategoryDTOS\":["
                + "{\"categoryName\":\"Activities\",\"categoryRouter\":\"zl://mine/activity?actionType=0\"}]}");
        rig.server.setResponseJson("/user/listPostedActivities", TWO_ACTIVITIES);
        Activity activity = Screens.routeFrom("zl://user-publish/index");
        // A category routed to actionType=0 loads listPostedActivities instead.
        rig.sent("/user/listPostedActivities");
        Screens.idleUntil(() -> seen(activity, "Swim"));
        assertTrue(seen(activity, "Run"));
        Screens.tap(activity.getWindow().getDecorView(), "Swim");
        Screens.next(activity);
        // Swim is activity 2 with postId 12, so opening it must fetch topic 12 through getTopic.
        assertEquals("12", rig.sent("/forum/getTopic").params.get("topicId"));
    }

    /** The drafts handed over by "my posts": one row each, then the footer; the first row's Delete, confirmed, deletes it. */
    @Test
    public void draftsAreListed() throws Exception {
        Activity host = Screens.caller();
        // The posts JSON is handed over directly, so no list request is stubbed for this screen.
        DraftActivity.actionActivity(host, 2, TWO_POSTS, 9L, null);
        Activity drafts = Screens.next(host);
        RecyclerView list = drafts.findViewById(R.id.recycler_draft_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lost key", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_draft_title)).getText().toString());
        // The confirmed request must carry topicId 21, so the Delete tapped is the first row's.
        Screens.tap(drafts.getWindow().getDecorView(), drafts.getString(R.string.button_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's positive button leads to the deleteTopic request.
        Screens.tap(confirm.getWindow().getDecorView(), confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("21", rig.sent("/forum/deleteTopic").params.get("topicId"));
    }

    /** Drafts opened with none: after a new post the reloaded drafts are listed. */
    @Test
    public void emptyDraftsListTheDraftsLoadedAfterANewPost() throws Exception {
        rig.server.setResponseJson("/forum/listTopics", "{\"totalCount\":2,\"posts\":" + TWO_POSTS + "}");
        Activity host = Screens.caller();
        // Zero and an empty string hand over no drafts, so the list fills only after a request
        // made later.
        DraftActivity.actionActivity(host, 0, "", 9L, null);
        Activity drafts = Screens.next(host);
        // The event on the default EventBus makes the open draft screen request listTopics, whose
        // answer then fills the list.
        EventBus.getDefault().post(new NewPostEvent());
        rig.sent("/forum/listTopics");
        assertTrue(Screens.idleUntil(() -> seen(drafts, "Found cat")));
    }

    /** My posts: the drafts found in the forum of the first topic filter are counted on the menu and open in the draft screen. */
    @Test
    public void draftMenuCountsAndOpensTheDrafts() throws Exception {
        // The forum id 9 comes from the first query filter and is sent to listTopics.
        rig.server.setResponseJson("/ui/forum/getTopicQueryFilters", "[{\"forumId\":9}]");
        rig.server.setResponseJson("/forum/listTopics", "{\"totalCount\":2,\"posts\":" + TWO_POSTS + "}");
        Activity activity = Screens.routeFrom("zl://user-publish/index");
        assertEquals("9", rig.sent("/forum/listTopics").params.get("forumId"));
        // The menu title is the draft label followed by the count in brackets; the answer gives
        // totalCount 2 and two posts, so 2 is expected.
        String title = activity.getString(R.string.menu_draft) + "(2)";
        // The toolbar and its menu item exist only after inflation, so both null checks come
        // before reading the title.
        Screens.idleUntil(() -> draftItem(activity) != null && title.contentEquals(draftItem(activity).getTitle()));
        assertEquals(title, draftItem(activity).getTitle().toString());

        // Clicking the menu item opens the draft screen, which lists the two drafts plus the
        // footer.
        shadowOf(activity).clickMenuItem(R.id.menu_draft);
        RecyclerView drafts = Screens.next(activity).findViewById(R.id.recycler_draft_view);
        assertEquals(3, drafts.getAdapter().getItemCount());
    }

    /**
     * Returns null when the window holds no Toolbar, so the wait above simply tries again.
     */
    private static MenuItem draftItem(Activity activity) {
        Toolbar toolbar = toolbar(activity.getWindow().getDecorView());
        return toolbar == null ? null : toolbar.getMenu().findItem(R.id.menu_draft);
    }

    /**
     * Depth-first search of the view tree: the view itself if it is a Toolbar, else the first
     * Toolbar found among its children in order, or null for leaves and subtrees without one.
     */
    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
