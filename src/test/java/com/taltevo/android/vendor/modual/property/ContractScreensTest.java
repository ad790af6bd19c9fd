package com.taltevo.android.vendor.modual.property;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.vendor.modual.property.activity.ContractListActivity;
import com.taltevo.android.vendor.modual.property.model.ContractItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The contract screens show what their caller hands over: the list of contract fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractScreensTest {

    @Before
    public void setUp() {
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
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Rent", ((TextView) second.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1200", ((TextView) second.itemView.findViewById(R.id.tv_value)).getText().toString());
    }
}
