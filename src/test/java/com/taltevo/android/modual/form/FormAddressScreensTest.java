package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.ui.SwitchApartmentFragment;
import com.taltevo.android.modual.form.ui.SwitchBuildingFragment;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.stubserver.StubServer;
import com.taltevo.android.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An address field's building picker, opened in FragmentLaunch as the address field opens it,
 * lists the community's buildings from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FormAddressScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = AppStart.ensureStarted();
        server = StubServer.start();
        VolleyTrigger.initialize(app, server.getBaseUrl(), "evh", "/cache/", new NetStateHelper(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Job: the building picker lists the community's buildings. */
    @Test
    public void buildingPickerListsTheBuildings() throws Exception {
        server.setResponseJson("/community/listBuilding",
                "{\"buildings\":[{\"id\":1,\"name\":\"Block A\"},{\"id\":2,\"name\":\"Block B\"}]}");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> SwitchBuildingFragment.launchForResult(c, 1, 5L));
        Screens.sent(server, "/community/listBuilding");

        assertEquals("5", server.getRequests("/community/listBuilding").get(0).params.get("communityId"));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Job: picking a building opens the apartment picker (FragmentLaunch with its action bar), listing its apartments. */
    @Test
    public void pickingABuildingListsItsApartments() throws Exception {
        server.setResponseJson("/community/listBuilding",
                "{\"buildings\":[{\"id\":1,\"buildingName\":\"Block A\"},{\"id\":2,\"buildingName\":\"Block B\"}]}");
        server.setResponseJson("/pm/listApartmentsByMultiStatus",
                "{\"apartments\":[{\"id\":7,\"apartmentName\":\"101\"},{\"id\":8,\"apartmentName\":\"102\"}]}");
        FragmentLaunch buildings = Screens.openFrom(FragmentLaunch.class,
                c -> SwitchBuildingFragment.launchForResult(c, 1, 5L));
        Screens.sent(server, "/community/listBuilding");
        RecyclerView buildingList = buildings.findViewById(R.id.recycler_view);
        buildingList.measure(0, 0);
        buildingList.layout(0, 0, 480, 800);
        buildingList.getChildAt(0).performClick();

        FragmentLaunch apartments = Robolectric.buildActivity(FragmentLaunch.class,
                shadowOf(buildings).getNextStartedActivity()).setup().get();
        Screens.sent(server, "/pm/listApartmentsByMultiStatus");

        assertEquals(SwitchApartmentFragment.class.getName(), apartments.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        assertEquals("Block A", server.getRequests("/pm/listApartmentsByMultiStatus").get(0).params.get("buildingName"));
        assertEquals(2, ((RecyclerView) apartments.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
