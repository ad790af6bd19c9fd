/*
 * A Robolectric test covers the map location picker opened for a result. It feeds the picker a
 * location fix, then a two-place search answer. It checks that the list header follows the fix and
 * that a tapped place comes back in the result intent. The place answer is pushed into the
 * screen's map helper through reflection on the fields `mapHelper` and `poiSearchResultListener`.
 * The fix comes in through `locateResult`. Neither of the two inputs comes from a real location or
 * search service.
 */
package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.PoiMsg;
import com.taltevo.android.sdk.map.PoiResultMsg;
import com.taltevo.android.sdk.map.PoiSearchResultListener;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocateByMapActivityTest {

    /**
     * Builds a search place at the same city and coordinates; only the name and address differ,
     * and they are what the dialog and result are checked against.
     */
    private static PoiMsg place(String name, String address) {
        PoiMsg poi = new PoiMsg();
        poi.setName(name);
        poi.setAddress(address);
        poi.setCity("Shenzhen");
        poi.setLatitude(22.54);
        poi.setLongitude(114.05);
        return poi;
    }

    /** The header shows the located address; a tapped place opens its edit dialog and Confirm returns its address. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out
    public void headerShowsTheLocatedAddressAndAPickedPlaceIsReturned() throws Exception {
        Application app = AppStart.ensureStarted();
        Activity caller = Screens.caller();
        // as the old door activation opens it (ActiveActivity, request 1)
        caller.startActivityForResult(LocateByMapActivity.buildIntent(caller, null, null), 1);
        // The picker is taken as its own type so that `locateResult` can be called on it directly.
        LocateByMapActivity activity = Screens.next(caller, LocateByMapActivity.class);

        ListView list = activity.findViewById(R.id.list_addr);
        // The header row lives inside the address list, so it is found through the list and not
        // through the activity.
        TextView header = list.findViewById(R.id.tv_addr);
        // Before any fix arrives, the header shows the "locating" text.
        assertEquals(app.getString(R.string.address_locating), header.getText().toString());

        LocationMsg fix = new LocationMsg();
        fix.setCity("Shenzhen");
        fix.setAddress("1 Science Park Road");
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        // The fix's address replaces the locating text in the header.
        activity.locateResult(fix);
        assertEquals("1 Science Park Road", header.getText().toString());

        // the map's place search answers two places (this build's search service answers none)
        Object mapHelper = ReflectionHelpers.getField(activity, "mapHelper");
        // The listener is read from the helper's private field and called as if the search had
        // answered.
        PoiSearchResultListener search = ReflectionHelpers.getField(mapHelper, "poiSearchResultListener");
        search.poiSearchResult(new PoiResultMsg(Arrays.asList(place("North Park", "2 North Road"), place("South Park", "3 South Road"))));

        // The rows are laid out first so that the tap below can find "North Park" by its text.
        Screens.layOut(activity.getWindow().getDecorView());
        Screens.tap(activity.getWindow().getDecorView(), "North Park");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the place's edit dialog confirms the place and sets the
        // activity's result.
        Screens.tap(dialog.getWindow().getDecorView(), dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The result carries a serializable `Address` under `KEY_POI_INFO`, holding the tapped
        // place's name and address.
        Address picked = (Address) shadowOf(activity).getResultIntent().getSerializableExtra(LocateByMapActivity.KEY_POI_INFO);
        assertEquals("2 North Road", picked.getAddress());
        assertEquals("North Park", picked.getName());
    }
}
