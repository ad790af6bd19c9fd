/*
 * Drives the service alliance category screen and the event detail route under Robolectric, with
 * the Screens rule's server answering each backend path with canned JSON. Each category test goes
 * through openCategory, which sets the enterprise answer, starts ServiceAllianceCateActivity from
 * a caller, checks that the enterprise request carried parentId 12 and type 3, and waits until the
 * content container holds a fragment. The tests then check what the screen chose from that answer:
 * a list for two enterprises, the detail for one, and a loading row when a next page anchor is
 * present. The event test opens its screen by route and reads the event's fields back from the
 * views.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import static com.taltevo.android.testsupport.Screens.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceCateActivity;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceDetailFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceListFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAllianceScreensTest {
    private static final String ENTERPRISES = "/yellowPage/ListServiceAllianceEnterprise";
    @Rule
    public final Screens rig = new Screens();

    /**
     * The answer must be set before the activity starts, since the enterprise request goes out as
     * the screen opens; the returned activity already has its content fragment in place.
     */
    private FragmentActivity openCategory(String answer) throws Exception {
        rig.server.setResponseJson(ENTERPRISES, answer);
        android.app.Activity host = Screens.caller();
        // Parent 12 and type 3 passed here are the values the asserts below expect in the request
        // parameters.
        ServiceAllianceCateActivity.actionActivity(host, "Services", 12L, 3L);
        FragmentActivity activity = (FragmentActivity) Screens.next(host);
        RecordedRequest sent = rig.sent(ENTERPRISES);
        assertEquals("12", sent.params.get("parentId"));
        assertEquals("3", sent.params.get("type"));
        // The content fragment is placed only after the answer arrives, so content(activity) is
        // null until then.
        Screens.idleUntil(() -> content(activity) != null);
        return activity;
    }

    /**
     * Returns the fragment the category screen put in its content container, or null before it has
     * put one there.
     */
    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** Two enterprises of the category: the list of them, as rows a user taps to open the detail. */
    @Test
    public void categoryWithTwoEnterprisesShowsTheList() throws Exception {
        FragmentActivity activity = openCategory("{\"skipType\":1,\"dtos\":[{\"id\":1,\"name\":\"Print shop\"},{\"id\":2,\"name\":\"Cafe\"}]}");
        assertTrue(content(activity) instanceof ServiceAllianceListFragment);
        // the list asks for its display mode 800 ms after it opens, then for its page
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Fetching the display-mode request confirms the delayed call went out before the rows are
        // looked for.
        rig.sent("/yellowPage/getServiceAllianceDisplayMode");
        Screens.idleUntil(() -> seen(activity, "Cafe"));
        assertTrue(seen(activity, "Print shop"));
        Screens.tap(activity.getWindow().getDecorView(), "Print shop");
        assertNotNull(Screens.fragment(Screens.next(activity), ServiceAllianceDetailFragment.class));
    }

    /** Two enterprises and more to come: a tap on the loading row below them opens nothing. */
    @Test
    public void tapOnTheLoadingRowBelowTheEnterprisesOpensNothing() throws Exception {
        // nextPageAnchor 9 marks more pages to come, so a loading row follows the two enterprises
        // at adapter position 2.
        FragmentActivity activity = openCategory("{\"skipType\":1,\"nextPageAnchor\":9,\"dtos\":[{\"id\":1,\"name\":\"Print shop\"},{\"id\":2,\"name\":\"Cafe\"}]}");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        rig.sent("/yellowPage/getServiceAllianceDisplayMode");
        Screens.idleUntil(() -> seen(activity, "Cafe"));
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        android.view.View root = activity.getWindow().getDecorView();
        // Lays out the tree so the layout manager holds a view for position 2; findViewByPosition
        // returns null for rows not laid out.
        Screens.layOut(root);
        Screens.tap(root, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.loading_more));
        // No started activity means the tap on the loading row was not handled as a tap on an
        // enterprise.
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(seen(activity, "Print shop"));
    }

    /** Skip type 1 with one enterprise goes straight to its detail. */
    @Test
    public void skipTypeOneWithOneEnterpriseShowsItsDetail() throws Exception {
        FragmentActivity activity = openCategory("{\"skipType\":1,\"dtos\":[{\"id\":1,\"name\":\"Print shop\"}]}");
        // With skipType 1 and a single enterprise, the screen puts that enterprise's detail in its
        // content container in place of the list.
        assertTrue(content(activity) instanceof ServiceAllianceDetailFragment);
    }

    /** The event of the route's id: its topic, its founder with token, one row per attachment. */
    @Test
    public void eventDetailShowsTheEventOfTheRoute() throws Exception {
        String api = "/yellowPage/getExtraAllianceEvent";
        rig.server.setResponseJson(api, "{\"event\":{\"topic\":\"Tax talk\",\"timeStamp\":1588300000000,"
                + "\"createUserName\":\"Ann\",\"createUserToken\":\"5550100\","
                + "\"uploads\":[{\"fileName\":\"a.pdf\"},{\"fileName\":\"b.pdf\"}]}}");
        // The route alone opens the screen; its eventId 5 must reach the request as its parameter.
        android.app.Activity activity = Screens.route("zl://yellow-page/eventDetail?eventId=5");
        assertEquals("5", rig.sent(api).params.get("eventId"));
        android.widget.TextView title = activity.findViewById(R.id.event_detail_title_tv);
        Screens.idleUntil(() -> "Tax talk".contentEquals(title.getText()));
        assertEquals("Tax talk", title.getText().toString());
        // The founder line joins the creator's name and token, with the token inside full-width
        // parentheses.
        assertEquals("Ann\uff085550100\uff09", ((android.widget.TextView) activity.findViewById(R.id.event_detail_founders_tv)).getText().toString());
        // One child per upload: two file names give two rows.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.event_detail_accessory_list_layout)).getChildCount());
        assertTrue(seen(activity, "Tax talk"));
        assertTrue(seen(activity, "b.pdf"));
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(Screens.visible(root, Screens.withText(root, "Ann\uff085550100\uff09")));
        assertTrue(Screens.visible(root, activity.findViewById(R.id.event_detail_download_tv)));
    }
}
