package com.taltevo.android.vendor.modual.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.workflow.Screens;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screens, opened by their routes or their callers' actionActivity, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private static final String TYPES_API = "/ui/user/listSearchTypesByScene";
    private static final String TWO_TYPES = "{\"searchTypes\":[{\"contentType\":\"activity\",\"name\":\"Events\"},"
            + "{\"contentType\":\"poll\",\"name\":\"Polls\"}]}";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        server.close();
    }

    @Test
    public void searchListsTheSearchTypesOfTheScene() throws Exception {
        server.setResponseJson(TYPES_API, TWO_TYPES);
        android.app.Activity caller = Screens.caller();
        SearchActivity.actionActivity(caller);
        SearchActivity activity = Screens.startNext(caller, SearchActivity.class);

        assertNotNull(Screens.awaitRequest(server, TYPES_API));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void searchV2RouteAsksForTheSearchTypes() throws Exception {
        server.setResponseJson(TYPES_API, TWO_TYPES);

        Screens.openRoute("zl://search/main", SearchV2Activity.class);

        assertNotNull(Screens.awaitRequest(server, TYPES_API));
    }

    @Test
    public void categoryListSearchesTheKeyword() throws Exception {
        android.app.Activity caller = Screens.caller();
        SearchCategoryListActivity.actionActivity(caller, "lunch");
        Screens.startNext(caller, SearchCategoryListActivity.class);

        RecordedRequest sent = Screens.awaitRequest(server, "/ui/user/searchContentsByScene");
        assertEquals("lunch", sent.params.get("keyword"));
    }
}
