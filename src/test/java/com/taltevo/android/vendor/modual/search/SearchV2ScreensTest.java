package com.taltevo.android.vendor.modual.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The second search screen's pages and tabs: what they search for the typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchV2ScreensTest {

    private static final String SEARCH_API = "/ui/user/searchContentsBySceneV2";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        server.setResponseJson("/ui/user/listSearchTypesByScene", "{\"searchTypes\":[{\"contentType\":\"activity\",\"name\":\"Events\"},"
                + "{\"contentType\":\"poll\",\"name\":\"Polls\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
        server.close();
    }

    /** Route search/main: the first page's "all" tab searches every type for the keyword. */
    @Test
    public void allTabSearchesTheTypedKeyword() throws Exception {
        SearchV2Activity activity = Screens.routeFrom("zl://search/main", SearchV2Activity.class);
        Screens.sent(server, "/ui/user/listSearchTypesByScene");
        Fragment first = find(activity.getSupportFragmentManager(), SearchV2FirstFragment.class);
        assertTrue(first instanceof BaseSearchV2Fragment);

        type(activity, "lunch");

        RecordedRequest sent = Screens.sent(server, SEARCH_API);
        assertEquals("lunch", sent.params.get("keyword"));
        assertEquals(null, sent.params.get("contentType"));
        assertTrue(find(first.getChildFragmentManager(), SearchAllContentTabFragment.class) instanceof BaseSearchV2TabFragment);
    }

    private static void type(SearchV2Activity activity, String keyword) throws Exception {
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(keyword);
        Screens.idleFor(300);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
