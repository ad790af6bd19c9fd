/*
 * Tests the region picker against stubbed region answers. The first test taps a province to start
 * the sub-region screen for a result, plays back that screen's result and checks what the picker
 * returns to its caller. The second taps a popular city shown in the list header.
 */
package com.taltevo.android.modual.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {
    @Rule
    public final Screens rig = new Screens();

    /** A province picked from the list, then a city in it: the caller gets both names joined and the city's id. */
    @Test
    public void pickingProvinceThenCityReturnsBoth() throws Exception {
        rig.server.setResponseJson("/region/list", "[{\"id\":3,\"name\":\"Guangdong\",\"pinyinName\":\"guangdong\"},"
                + "{\"id\":4,\"name\":\"Hunan\",\"pinyinName\":\"hunan\"}]");
        Activity host = Screens.caller();
        RegionActivity.request(host, 7);
        Activity activity = Screens.next(host);
        ListView cities = activity.findViewById(R.id.list_city);
        // The list holds header views besides the province rows, so the wait is for more than the
        // two stubbed rows.
        Screens.idleUntil(() -> cities.getAdapter() != null && cities.getCount() > 2);
        android.view.View root = activity.getWindow().getDecorView();
        // Layout is needed before the row can be tapped.
        Screens.layOut(root);
        // Tapping the province row must start RegionSubActivity for a result instead of finishing
        // the picker.
        Screens.tap(root, Screens.withText(cities, "Guangdong"));
        Intent sub = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RegionSubActivity.class.getName(), sub.getComponent().getClassName());

        // Plays back the sub screen's answer as if it had returned Shenzhen with id 31.
        shadowOf(activity).receiveResult(sub, Activity.RESULT_OK, new Intent()
                .putExtra(RegionSubActivity.KEY_SUB_REGION_NAME, "Shenzhen").putExtra(RegionSubActivity.KEY_SUB_REGION_ID, 31L));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The names are joined with no separator, and the id returned is the city's 31, not the
        // province's 3.
        assertEquals("GuangdongShenzhen", shadowOf(activity).getResultIntent().getStringExtra(RegionActivity.KEY_REGION_NAME));
        assertEquals(31L, shadowOf(activity).getResultIntent().getLongExtra(RegionActivity.KEY_REGION_ID, 0));
    }

    /** The two popular cities show side by side in the list's header; tapping one opens its districts. */
    @Test
    public void tappingAHotCityOpensItsDistricts() throws Exception {
        // An empty region list leaves only the popular cities from listActiveRegion to tap.
        rig.server.setResponseJson("/region/list", "[]");
        rig.server.setResponseJson("/region/listActiveRegion", "[{\"id\":5,\"name\":\"Beijing\"},{\"id\":6,\"name\":\"Shanghai\"}]");
        Activity host = Screens.caller();
        RegionActivity.request(host, 7);
        Activity activity = Screens.next(host);
        Screens.idleUntil(() -> Screens.seen(activity, "Shanghai"));
        assertTrue(Screens.seen(activity, "Beijing"));
        Screens.tap(activity.getWindow().getDecorView(), "Shanghai");
        Intent sub = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RegionSubActivity.class.getName(), sub.getComponent().getClassName());
    }
}
