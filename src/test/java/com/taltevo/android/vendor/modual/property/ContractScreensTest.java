/*
 * Checks that the two contract screens display exactly what the caller passes in, with no server
 * involved. The list screen gets contract items as title and value pairs. The price rule screen
 * gets a charging item parsed from JSON: its name, its flats as building and apartment pairs, and
 * its free periods. Each screen is built from the intent its own static starter produced.
 */
package com.taltevo.android.vendor.modual.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.property.activity.ContractListActivity;
import com.taltevo.android.vendor.modual.property.activity.ContractPriceRuleActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contract.chargingitem.ContractChargingItemDTO;
import com.taltevo.android.vendor.modual.property.model.ContractItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The contract screens show what their caller hands over: the list of contract fields, a charging item's rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractScreensTest {

    @Before
    public void setUp() {
        // The app must be started before any screen is built.
        AppStart.ensureStarted();
    }

    @Test
    public void contractListShowsTheFieldsItWasGiven() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContractListActivity.actionActivity(caller, "Contract", Arrays.asList(
                new ContractItem("Tenant", "Acme"), new ContractItem("Rent", "1200")));

        ContractListActivity activity = Robolectric.buildActivity(ContractListActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // A zero measure spec is UNSPECIFIED. Measuring and laying out at 1080 by 1920 makes the
        // RecyclerView create and bind its rows; without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second item, so title and value are read from the row bound to "Rent".
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Rent", ((TextView) second.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1200", ((TextView) second.itemView.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void priceRuleShowsTheChargingItemItsFlatsAndEachFreePeriod() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContractPriceRuleActivity.actionActivity(caller, "Contract", GsonHelper.fromJson("{\"chargingItemName\":\"Rent\","
                + "\"apartments\":[{\"buildingName\":\"B1\",\"apartmentName\":\"101\"},{\"buildingName\":\"B2\",\"apartmentName\":\"202\"}],"
                + "\"frees\":[{\"changeDurationDays\":10},{\"changeDurationDays\":20}]}",
                ContractChargingItemDTO.class));

        ContractPriceRuleActivity activity = Robolectric.buildActivity(ContractPriceRuleActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        // Component 1 holds the charging item name; component 4 holds the flats, which the test
        // only requires to contain each apartment name, whatever the order or separator.
        TextView name = activity.findViewById(R.id.layout_component_1).findViewById(R.id.tv_value);
        String flats = ((TextView) activity.findViewById(R.id.layout_component_4).findViewById(R.id.tv_value)).getText().toString();

        assertEquals("Rent", name.getText().toString());
        assertTrue(flats, flats.contains("101") && flats.contains("202"));
        // The test name requires one entry per free period; with two periods given, the checks
        // look for labels ending in 1 and 2.
        assertTrue(Screens.seen(activity, "免租1") && Screens.seen(activity, "免租2"));
    }
}
