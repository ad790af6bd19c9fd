/*
 * Robolectric tests cover the building and apartment pickers that an address form field opens
 * inside the `FragmentLaunch` host. The building picker is launched for community 5 and lists the
 * stubbed buildings. Tapping a building starts a second `FragmentLaunch` holding the apartment
 * picker, which queries apartments by the building's name. The last test searches that apartment
 * list. It checks that the results cover the list so each match is shown once, and that an input
 * matching nothing shows the "no more results" text.
 */
package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.ui.SwitchApartmentFragment;
import com.taltevo.android.modual.form.ui.SwitchBuildingFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * An address field's building picker, opened in FragmentLaunch as the address field opens it,
 * lists the community's buildings from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FormAddressScreensTest {
    /**
     * Rule holding the stub server whose recorded requests the tests read.
     */
    @Rule
    public final Screens screens = new Screens();

    /** Job: the building picker lists the community's buildings. */
    @Test
    public void buildingPickerListsTheBuildings() throws Exception {
        screens.server.setResponseJson("/community/listBuilding",
                "{\"buildings\":[{\"id\":1,\"name\":\"Block A\"},{\"id\":2,\"name\":\"Block B\"}]}");
        // The picker is launched as the address field does it, with request code 1 and community
        // id 5L.
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> SwitchBuildingFragment.launchForResult(c, 1, 5L));
        // `sent` is called here without using its result; the request's params are then read from
        // `server.getRequests`.
        screens.sent("/community/listBuilding");

        // `get(0)` is the first building request, and its `communityId` must be "5".
        assertEquals("5", screens.server.getRequests("/community/listBuilding").get(0).params.get("communityId"));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Screens.seen(screen, "Block B"));
    }

    /** Job: picking a building opens the apartment picker (FragmentLaunch with its action bar), listing its apartments. */
    @Test
    public void pickingABuildingListsItsApartments() throws Exception {
        // Only Block A has a `buildingName`; that value, not `name`, is what the apartment request
        // sends.
        screens.server.setResponseJson("/community/listBuilding",
                "{\"buildings\":[{\"id\":1,\"name\":\"Block A\",\"buildingName\":\"Block A\"},{\"id\":2,\"name\":\"Block B\"}]}");
        screens.server.setResponseJson("/pm/listApartmentsByMultiStatus",
                "{\"apartments\":[{\"id\":7,\"apartmentName\":\"101\"},{\"id\":8,\"apartmentName\":\"102\"}]}");
        FragmentLaunch buildings = Screens.openFrom(FragmentLaunch.class,
                c -> SwitchBuildingFragment.launchForResult(c, 1, 5L));
        screens.sent("/community/listBuilding");
        Screens.tap(buildings.getWindow().getDecorView(), "Block A");

        // The apartment screen is built from the intent the building screen started, so it is a
        // second, separate `FragmentLaunch`.
        FragmentLaunch apartments = Robolectric.buildActivity(FragmentLaunch.class,
                shadowOf(buildings).getNextStartedActivity()).setup().get();
        screens.sent("/pm/listApartmentsByMultiStatus");

        // The started `FragmentLaunch` carries the name of the fragment it hosts, which must be
        // the apartment picker.
        assertEquals(SwitchApartmentFragment.class.getName(), apartments.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        // The apartment request carries the picked building's `buildingName`, "Block A".
        assertEquals("Block A", screens.server.getRequests("/pm/listApartmentsByMultiStatus").get(0).params.get("buildingName"));
        assertEquals(2, ((RecyclerView) apartments.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(apartments, "102")));
    }

    /** Searching the apartments: the matches lie over the list (each shown once); no match says so. */
    @Test
    public void apartmentSearchShowsEachMatchOnce() throws Exception {
        screens.server.setResponseJson("/community/listBuilding", "{\"buildings\":[{\"id\":1,\"name\":\"Block A\",\"buildingName\":\"Block A\"}]}");
        screens.server.setResponseJson("/pm/listApartmentsByMultiStatus",
                "{\"apartments\":[{\"id\":7,\"apartmentName\":\"A-101\"},{\"id\":8,\"apartmentName\":\"A-102\"}]}");
        FragmentLaunch buildings = Screens.openFrom(FragmentLaunch.class, c -> SwitchBuildingFragment.launchForResult(c, 1, 5L));
        screens.sent("/community/listBuilding");
        Screens.tap(buildings.getWindow().getDecorView(), "Block A");
        // Same start as the previous test, obtained through `Screens.next` instead of building the
        // activity by hand.
        FragmentLaunch apartments = Screens.next(buildings, FragmentLaunch.class);
        screens.sent("/pm/listApartmentsByMultiStatus");
        Screens.idleUntil(() -> Screens.seen(apartments, "A-102"));
        View root = apartments.getWindow().getDecorView();
        // Tapping the hint bar opens the search field whose text box is `search_src_text`.
        Screens.tap(apartments, R.id.search_hint_bar);
        EditText box = apartments.findViewById(R.id.search_src_text);
        // "102" matches only A-102 of the two apartments, so exactly one result is expected.
        box.setText("102");
        View results = apartments.findViewById(R.id.layout_search_result);
        View list = apartments.findViewById(R.id.layout_container);
        // The results arrive asynchronously, so the test waits until A-102 shows inside the result
        // layout.
        assertTrue(Screens.idleUntil(() -> Screens.shownTexts(root, results).contains("A-102")));
        // the results cover the list, so A-102 shows once
        assertTrue(results.getBackground() != null && results.getTop() == list.getTop() && results.getHeight() >= list.getHeight());
        // Only A-102 is shown inside the result layout, once.
        assertEquals(Arrays.asList("A-102"), Screens.shownTexts(root, results));
        // "9" matches neither A-101 nor A-102, so the no-results text must appear.
        box.setText("9");
        assertTrue(Screens.idleUntil(() -> Screens.seen(apartments, apartments.getString(R.string.no_more_results))));
    }
}
