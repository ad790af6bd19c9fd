/*
 * Opens the building chooser against a two-building answer and checks that the list shows the
 * buildings after its leading rows, and that tapping one finishes with RESULT_OK and that
 * building's id.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommBuildingChoosenFragmentTest {
    @Rule
    public final Screens rig = new Screens();

    /** The community's buildings after the "all" row; the tapped one goes back with its id. */
    @Test
    public void listsTheBuildingsAndReturnsTheTappedOne() throws Exception {
        String api = "/community/listBuilding";
        rig.server.setResponseJson(api, "{\"buildings\":[{\"id\":41,\"buildingName\":\"Tower A\"},{\"id\":42,\"buildingName\":\"Tower B\"}]}");
        Activity activity = Screens.open(CommBuildingChoosenFragment.buildIntent(rig.app, "Tower A"));
        rig.sent(api);
        ListView list = activity.findViewById(R.id.list_categories);
        // Two buildings give four adapter rows, two more than the answer holds; the wait's result
        // is not checked, so the assertEquals below is what fails if the count never reaches four.
        Screens.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());
        Screens.tap(activity.getWindow().getDecorView(), "Tower B");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With 0 as the default, a missing extra fails against 42 instead of passing.
        assertEquals(42L, shadowOf(activity).getResultIntent().getLongExtra(CommBuildingChoosenFragment.KEY_BUILDING_ID, 0));
    }
}
