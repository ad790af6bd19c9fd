/*
 * Robolectric tests drive the search activities through the Screens rule, whose stub server
 * answers each path with JSON set before a screen opens and records the requests the screen sends.
 * A test opens a screen in one of two ways: through its static actionActivity from a caller
 * activity followed by Screens.next, or through a route. It then reads the sent parameters back
 * with rig.sent and idles the looper until the asynchronous response is drawn. Each test leaves
 * with a 300 ms idle so that delayed work it posted runs before the rule's own teardown.
 */
package com.taltevo.android.vendor.modual.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screens, opened by their routes or their callers' actionActivity, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * The endpoint that both SearchActivity and SearchV2Activity call for the scene's search
     * types.
     */
    private static final String TYPES_API = "/ui/user/listSearchTypesByScene";
    /**
     * Two types whose names, "Events" and "Polls", are the texts the tests later look for on
     * screen.
     */
    private static final String TWO_TYPES = "{\"searchTypes\":[{\"contentType\":\"activity\",\"name\":\"Events\"},"
            + "{\"contentType\":\"poll\",\"name\":\"Polls\"}]}";

    @Rule
    public final Screens rig = new Screens();

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After inside the rule, so this idle happens while the rig is still up.
        Screens.idleFor(300);
    }

    @Test
    public void searchListsTheSearchTypesOfTheScene() throws Exception {
        // The response is set before the screen opens because the screen asks for the types while
        // starting.
        rig.server.setResponseJson(TYPES_API, TWO_TYPES);
        android.app.Activity caller = Screens.caller();
        SearchActivity.actionActivity(caller);
        SearchActivity activity = Screens.next(caller, SearchActivity.class);

        assertNotNull(rig.sent(TYPES_API));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The response is handled asynchronously, so the count is polled until it reaches 2, and
        // then asserted so that a timeout still fails.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Polls")));
    }

    @Test
    public void searchV2RouteAsksForTheSearchTypes() throws Exception {
        rig.server.setResponseJson(TYPES_API, TWO_TYPES);

        SearchV2Activity activity = Screens.routeFrom("zl://search/main", SearchV2Activity.class);

        assertNotNull(rig.sent(TYPES_API));
        // Rebuilds the expected hint: the search_config format filled with the two type names
        // joined by the "or" string.
        String offered = activity.getString(R.string.search_config, "Events" + activity.getString(R.string.or) + "Polls");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, offered)));
    }

    @Test
    public void categoryListShowsTheResultsOfTheKeywordAndOpensOne() throws Exception {
        // Both results carry a router to the search/main route, so tapping one should start
        // SearchV2Activity.
        rig.server.setResponseJson("/ui/user/searchContentsByScene", "{\"dtos\":["
                + "{\"id\":1,\"subject\":\"Lunch menu\",\"content\":\"Soup of the day\",\"searchTypeName\":\"Posts\",\"router\":\"zl://search/main?clientHandlerType=3\"},"
                + "{\"id\":2,\"subject\":\"Lunch talk\",\"content\":\"Friday at noon\",\"searchTypeName\":\"Posts\",\"router\":\"zl://search/main?clientHandlerType=3\"}]}");
        android.app.Activity caller = Screens.caller();
        SearchCategoryListActivity.actionActivity(caller, "lunch");
        SearchCategoryListActivity activity = Screens.next(caller, SearchCategoryListActivity.class);
        final android.view.View root = activity.getWindow().getDecorView();

        RecordedRequest sent = rig.sent("/ui/user/searchContentsByScene");
        // The keyword handed to actionActivity goes out as the "keyword" parameter.
        assertEquals("lunch", sent.params.get("keyword"));
        // Waits for the second row to be drawn before checking the first row's subject and the
        // second row's content.
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Lunch talk")));
        assertTrue(Screens.visible(root, Screens.withText(root, "Lunch menu")));
        assertTrue(Screens.visible(root, Screens.withText(root, "Friday at noon")));

        // A result opens its router for a signed-in user.
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":5,\"nickName\":\"Ann\"}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
        Screens.tap(root, "Lunch talk");
        // A list reports the item click after the pressed state has shown (a delayed post).
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The activity that the tap started is the router's target.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchV2Activity.class.getName(), opened.getComponent().getClassName());
    }

    /** Job: in a category's list, a typed search's next page, asked as the user drags to the end, carries the word. */
    @Test
    public void detailsListAsksTheNextPageOfTheTypedWord() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Forty rows fill the list so that it can be dragged toward its end; the response's
        // nextPageAnchor 100 is what the next page request must echo.
        for (int i = 1; i <= 40; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"subject\":\"Yoga ").append(i).append("\"}");
        }
        rig.server.setResponseJson("/ui/user/searchContentsByScene", "{\"nextPageAnchor\":100,\"dtos\":[" + rows + "]}");
        android.app.Activity caller = Screens.caller();
        // An empty keyword with type "activity" named "Events".
        SearchDetailsListActivity.actionActivity(caller, "", "activity", "Events");
        SearchDetailsListActivity activity = Screens.next(caller, SearchDetailsListActivity.class);
        android.widget.EditText box = activity.findViewById(R.id.search_src_text);
        android.view.View root = activity.getWindow().getDecorView();
        Screens.tap(root, box);
        // Robolectric keeps the activity's focused view apart from the views': the tapped box is it, as on a phone.
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(box);
        box.setText("yoga");
        // The IME search action on the box starts the first search for "yoga".
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Lets the first search go out before the list is dragged.
        rig.sent("/ui/user/searchContentsByScene");

        android.widget.ListView list = activity.findViewById(R.id.lv_result);
        // Drags at most five times and stops as soon as a second search request is recorded, so
        // the loop cannot run on forever.
        for (int drag = 0; drag < 5 && rig.server.getRequests("/ui/user/searchContentsByScene").size() < 2; drag++) {
            Screens.dragUp(root, list);
        }

        RecordedRequest next = rig.sent("/ui/user/searchContentsByScene");
        // The page anchor is the previous response's nextPageAnchor, and the typed word stays in
        // the request.
        assertEquals("100", next.params.get("pageAnchor"));
        assertEquals("yoga", next.params.get("keyword"));
    }

    /** Opened from a category tile (a type name, no keyword), it waits for the user's keyword. */
    @Test
    public void detailsListFromACategoryWaitsForAKeyword() throws Exception {
        android.app.Activity caller = Screens.caller();
        // An empty keyword, as a category tile passes it.
        SearchDetailsListActivity.actionActivity(caller, "", "poll", "Polls");
        SearchDetailsListActivity activity = Screens.next(caller, SearchDetailsListActivity.class);

        // After 300 ms of idle there is still no search request, and the screen stays open rather
        // than finishing.
        Screens.idleFor(300);
        assertTrue(rig.server.getRequests("/ui/user/searchContentsByScene").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
