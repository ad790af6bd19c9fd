package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address and enterprise authentication screens. */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
    /**
     * Endpoint whose `personalAddressUrl` is the page URL that the first two tests expect in the
     * browser intent.
     */
    private static final String CONFIG = "/address/getUserAuthConfigurations";
    @Rule
    public final Screens rig = new Screens();

    @Before
    public void setUp() throws Exception {
        rig.server.setResponseJson(CONFIG, "{\"personalAddressUrl\":\"https://example.com/address\"}");
    }

    /** The address route fetches the personal address page of the namespace and opens it in the browser. */
    @Test
    public void addressRouteOpensThePersonalAddressPage() throws Exception {
        Router.open(rig.app, "zl://address/list");
        // The page URL only arrives after the configuration request answers, so the test idles
        // until the application records a started activity.
        Screens.idleUntil(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        Intent page = shadowOf(rig.app).getNextStartedActivity();
        assertEquals("https://example.com/address", page.getStringExtra(UrlHandler.KEY_URL));
    }

    /** Confirming the "verifying" notice after a scan goes back to the address page. */
    @Test
    public void verifyingNoticeFromScanReturnsToTheAddressPage() throws Exception {
        Activity host = Screens.caller();
        // The `true` flag opens the notice in its after-a-scan mode, the one whose confirm goes on
        // to the address page.
        AuthAddressVerifyingActivity.actionActivity(host, true);
        Activity activity = Screens.next(host);
        Screens.tap(activity, R.id.btn_confirm);
        // The notice finishes on confirm, and the browser start is then awaited from the finishing
        // activity's shadow.
        assertTrue(activity.isFinishing());
        Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://example.com/address",
                shadowOf(activity).getNextStartedActivity().getStringExtra(UrlHandler.KEY_URL));
    }

    @Test
    public void chooseEnterpriseListsTheCommunityEnterprises() throws Exception {
        rig.server.setResponseJson("/userAuth/searchEnterprise",
                "{\"enterprises\":[{\"id\":1,\"name\":\"Acme\"},{\"id\":2,\"name\":\"Bolt\"}]}");
        Activity host = Screens.caller();
        // 3L is the community id; it must reach the server as `communityId` "3", and request code
        // 0 opens the chooser for a result.
        host.startActivityForResult(AuthChooseEnterpriseActivity.newIntentForResult(host, 3L, null), 0);
        Activity activity = Screens.next(host);
        assertEquals("3", rig.sent("/userAuth/searchEnterprise").params.get("communityId"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter fills only after the stubbed answer with two enterprises is delivered, so
        // the count is awaited before it is asserted.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Bolt")));
    }

    /** The invitation shows the family, and joining sends its id. */
    @Test
    public void intoFamilyShowsTheFamilyAndJoins() throws Exception {
        // Family 8 is stubbed; the same id is expected both in the fetch and in the join request.
        rig.server.setResponseJson("/family/get", "{\"id\":8,\"communityName\":\"Block A\",\"memberCount\":3}");
        Activity host = Screens.caller();
        IntoFamilyActivity.actionActivity(host, 8L, null);
        Activity activity = Screens.next(host);
        assertEquals("8", rig.sent("/family/get").params.get("id"));
        TextView name = activity.findViewById(R.id.tv_name);
        // The name view is filled asynchronously from the `/family/get` answer, so the test waits
        // for "Block A" before checking the screen.
        Screens.idleUntil(() -> "Block A".contentEquals(name.getText()));
        assertTrue(Screens.seen(activity, "Block A"));

        // Joining reuses the id of the family shown, so `/family/join` must carry "8" as well.
        Screens.tap(activity, R.id.btn_confirm);
        assertEquals("8", rig.sent("/family/join").params.get("id"));
    }

    /** Picking a place: the located address shows on the card, and OK hands it back. */
    @Test
    public void locateAddressShowsTheLocatedPlace() throws Exception {
        Activity host = Screens.caller();
        // An empty bundle and `false` open the picker in its editable mode, the one with the OK
        // menu.
        LocateAddressActivity.actionActivity(host, LocateAddressActivity.buildBundle(null, null), false);
        LocateAddressActivity activity = (LocateAddressActivity) Screens.next(host);
        LocationMsg fix = new LocationMsg();
        fix.setLocateType(BDLocation.TypeGpsLocation);
        fix.setCity("Shenzhen");
        fix.setPoiName("Science Park");
        fix.setAddress("1 Science Park Road");
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        // The fix is handed straight to `locateResult`, so no location service is involved; GPS
        // type and POI name are set so that the card has a place to show.
        activity.locateResult(fix);
        assertTrue(Screens.seen(activity, "Science Park"));
        shadowOf(activity).clickMenuItem(R.id.menu_locate_address_ok);
        assertTrue(activity.isFinishing());
    }

    /** Tapping the search bar over the map turns it into the search field. */
    @Test
    public void locateAddressSearchBarOpensTheSearchField() throws Exception {
        Activity host = Screens.caller();
        LocateAddressActivity.actionActivity(host, LocateAddressActivity.buildBundle(null, null), false);
        Activity activity = Screens.next(host);
        View root = activity.getWindow().getDecorView();
        // The collapsed search bar is tapped by its label text; after the tap the search view must
        // be visible and the `relative_onblur` bar hidden.
        Screens.tap(root, activity.getString(R.string.search));
        assertTrue(Screens.visible(root, activity.findViewById(R.id.sv_searchview)));
        assertFalse(Screens.visible(root, activity.findViewById(R.id.relative_onblur)));
    }

    /** A place shown read-only (an activity's location) closes from the back image over the map. */
    @Test
    public void locateAddressReadOnlyClosesFromTheBackImage() throws Exception {
        Activity host = Screens.caller();
        // A name with coordinates builds the read-only bundle used for an activity's location, and
        // that screen closes through `iv_back`.
        LocateAddressActivity.actionActivity(host, LocateAddressActivity.buildBundle("Gate 3", 22.54, 114.05));
        Activity activity = Screens.next(host);
        Screens.tap(activity, R.id.iv_back);
        assertTrue(activity.isFinishing());
    }
}
