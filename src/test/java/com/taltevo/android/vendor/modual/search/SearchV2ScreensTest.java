package com.taltevo.android.vendor.modual.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The second search screen's pages and tabs: what they search for the typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchV2ScreensTest {

    private static final String SEARCH_API = "/ui/user/searchContentsBySceneV2";

    @Rule
    public final Screens rig = new Screens();

    @Before
    public void setUp() throws Exception {
        // Every test's screen asks for the search types when it opens, so both types are stubbed
        // before each one.
        rig.server.setResponseJson("/ui/user/listSearchTypesByScene", "{\"searchTypes\":[{\"contentType\":\"activity\",\"name\":\"Events\"},"
                + "{\"contentType\":\"poll\",\"name\":\"Polls\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
    }

    /** Route search/main, under its own search row only: the first page's "all" tab searches every type for the keyword. */
    @Test
    public void allTabSearchesTheTypedKeyword() throws Exception {
        SearchV2Activity activity = Screens.routeFrom("zl://search/main", SearchV2Activity.class);
        // The types request must go out before the keyword is typed.
        rig.sent("/ui/user/listSearchTypesByScene");
        // one bar: the page's search row, no app bar above it
        assertNull(activity.findViewById(R.id.base_toolbar));
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.layout_search)));
        Fragment first = Screens.fragment(activity.getSupportFragmentManager(), SearchV2FirstFragment.class);
        assertTrue(first instanceof BaseSearchV2Fragment);

        type(activity, "lunch");

        RecordedRequest sent = rig.sent(SEARCH_API);
        assertEquals("lunch", sent.params.get("keyword"));
        // The all tab sends no contentType, so the search covers every type.
        assertEquals(null, sent.params.get("contentType"));
        // The all tab is a child fragment of the first page, not of the activity.
        assertTrue(Screens.fragment(first.getChildFragmentManager(), SearchAllContentTabFragment.class) instanceof BaseSearchV2TabFragment);
    }

    /** Route search/main: a type tab of the first page, on its first show, searches its own content type once and lists each result once. */
    @Test
    public void typeTabSearchesItsContentType() throws Exception {
        // Results come nested under activitySearchResult, with two dtos of the "activity" type.
        rig.server.setResponseJson(SEARCH_API, "{\"activitySearchResult\":{\"contentType\":\"activity\",\"searchTypeName\":\"Events\","
                + "\"dtos\":[{\"id\":1,\"subject\":\"Lunch walk\"},{\"id\":2,\"subject\":\"Lunch talk\"}]}}");
        SearchV2Activity activity = Screens.routeFrom("zl://search/main", SearchV2Activity.class);
        rig.sent("/ui/user/listSearchTypesByScene");
        type(activity, "lunch");
        rig.sent(SEARCH_API);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment tab = Screens.fragment(activity.getSupportFragmentManager(), SearchTypeContentTabFragment.class);
        awaitShown(() -> texts(tab.getView()).contains("Lunch talk"));
        Screens.idleFor(300);

        // Counts the requests that carry both the "activity" type and the keyword; exactly one
        // means showing the tab searched once and no more.
        int typed = 0;
        for (RecordedRequest r : rig.server.getRequests(SEARCH_API)) {
            typed += "activity".equals(r.params.get("contentType")) && "lunch".equals(r.params.get("keyword")) ? 1 : 0;
        }
        assertEquals(1, typed);
        // Splitting with limit -1 keeps the trailing empty piece, so the number of pieces minus
        // one is the number of occurrences; for "Lunch walk\nLunch talk\n" that is 2 - 1 = 1.
        assertEquals(1, texts(tab.getView()).split("Lunch walk", -1).length - 1);
    }

    /** Route search/main: the "more" row of an all-tab section opens the second page, which searches that type only. */
    @Test
    public void moreRowOpensTheTypesSecondPage() throws Exception {
        // Same results as above, this time with a nextPageAnchor.
        rig.server.setResponseJson(SEARCH_API, "{\"activitySearchResult\":{\"contentType\":\"activity\",\"searchTypeName\":\"Events\","
                + "\"nextPageAnchor\":2,\"dtos\":[{\"id\":1,\"subject\":\"Lunch walk\"},{\"id\":2,\"subject\":\"Lunch talk\"}]}}");
        SearchV2Activity activity = Screens.routeFrom("zl://search/main", SearchV2Activity.class);
        rig.sent("/ui/user/listSearchTypesByScene");
        type(activity, "lunch");
        rig.sent(SEARCH_API);
        // Waits until a "more" row is both laid out and shown.
        awaitShown(() -> shownMore(activity.getWindow().getDecorView()) != null);

        Screens.tap(activity.getWindow().getDecorView(), shownMore(activity.getWindow().getDecorView()));
        Screens.idleUntil(() -> rig.server.getRequests(SEARCH_API).size() > 1);

        // Index 1 is the request sent after the all tab's own search, which is the second page's
        // search.
        RecordedRequest sent = rig.server.getRequests(SEARCH_API).get(1);
        assertEquals("activity", sent.params.get("contentType"));
        // The second page asks for 20 results per page.
        assertEquals("20", sent.params.get("pageSize"));
        Fragment second = Screens.fragment(activity.getSupportFragmentManager(), SearchV2SecondFragment.class);
        awaitShown(() -> texts(second.getView()).contains("Lunch talk"));
        assertTrue(texts(second.getView()).contains("Lunch walk"));
    }

    /** Waits as Screens.idleUntil does, letting the clock run on for the results' delayed show. */
    private static void awaitShown(java.util.function.BooleanSupplier condition) throws Exception {
        // Each poll first moves the main looper's clock on by 100 ms, so results posted with a
        // delay are drawn before the condition is checked.
        Screens.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static View shownMore(View root) {
        // isShown is true only when the view and all its ancestors are visible, so a hidden "more"
        // row is skipped.
        if (root.getId() == R.id.layout_more && root.isShown()) {
            return root;
        }
        // The loop condition tests for a ViewGroup on every pass, so leaf views are never walked;
        // the first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownMore(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null when no shown "more" row exists under root.
        return null;
    }

    private static String texts(View root) {
        // A shown TextView adds its text and a newline; hidden views and views that are not
        // TextViews add nothing themselves, but their children are still walked.
        StringBuilder all = new StringBuilder(root instanceof TextView && root.isShown() ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    private static void type(SearchV2Activity activity, String keyword) throws Exception {
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(keyword);
        // Idles between setting the text and sending the search action, so that work posted by the
        // text change runs first.
        Screens.idleFor(300);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
