/*
 * Drives the exchange-hall route under Robolectric against the server held by the Screens rule.
 * Each test sets the activity-list answer, opens the route, checks the tag and category sent, then
 * waits for the list before asserting on rows, texts, title and where a tap leads. The first test
 * uses a two-activity answer and the second an empty one.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationHallTest {
    /**
     * Rule giving each test the server, its recorded requests and the screen helpers; every test
     * sets the answer before opening the route and only afterwards reads the request.
     */
    @Rule
    public final Screens rig = new Screens();

    /** The exchange hall of the route's tag and category: its two activities in the hall's list (CommunicationHallFragment), each with its start time; a tap opens the activity. */
    @Test
    public void exchangeHallListsTheActivitiesOfItsTag() throws Exception {
        String api = "/activity/listActivitiesByNamespaceIdAndTag";
        rig.server.setResponseJson(api, "{\"activities\":[{\"activityId\":1,\"subject\":\"Tea talk\",\"startTime\":\"2020-05-01 10:00:00\"},"
                + "{\"activityId\":2,\"subject\":\"Maker day\",\"startTime\":\"2020-05-02 10:00:00\"}]}");
        // The query carries tag, categoryId and displayName; displayName is the value later
        // checked as the screen title.
        Activity activity = Screens.route("zl://park-service/exchange-hall?tag=Salon&categoryId=5&displayName=Hall");
        RecordedRequest sent = rig.sent(api);
        assertEquals("Salon", sent.params.get("tag"));
        assertEquals("5", sent.params.get("categoryId"));
        // Two activities are expected as three list rows, so the wait and the count both look for
        // one row beyond the answer's entries; the null check covers the list not being laid out
        // yet.
        Screens.idleUntil(() -> activity.findViewById(R.id.list_activities) != null
                && ((ListView) activity.findViewById(R.id.list_activities)).getCount() == 3);
        ListView list = activity.findViewById(R.id.list_activities);
        assertEquals(3, list.getCount());
        // Position 1 holds the answer's second entry, so the rows keep the answer's order.
        assertEquals("Maker day", ((ActivityDTO) list.getItemAtPosition(1)).getSubject());
        assertEquals("Hall", activity.getTitle().toString());
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.visible(root, Screens.withText(root, "Tea talk")));
        // The start time 2020-05-02 10:00:00 is expected as "2020-05-02 SAT AM 10:00": date,
        // weekday, half of day, then hours and minutes without seconds.
        TextView time = Screens.withText(root, "2020-05-02 SAT AM 10:00");
        assertNotNull(time);
        assertTrue(Screens.visible(root, time));
        Screens.tap(root, "Maker day");
        // Robolectric records the started intent instead of launching it, so its component names
        // the detail screen.
        assertEquals(ActivityDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An exchange hall without activities shows the empty hint, not a blank list. */
    @Test
    public void emptyExchangeHallShowsTheEmptyHint() throws Exception {
        String api = "/activity/listActivitiesByNamespaceIdAndTag";
        rig.server.setResponseJson(api, "{\"activities\":[]}");
        Activity activity = Screens.route("zl://park-service/exchange-hall?tag=Salon&categoryId=5&displayName=Hall");
        // The recorded request is not inspected here.
        rig.sent(api);
        // The hint is read from its string resource, so the check holds for any translation.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, activity.getString(R.string.empty_hint_text))));
    }
}
