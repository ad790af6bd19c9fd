/*
 * Starts FamilySelectActivity from the intent its actionActivity launcher records on a caller,
 * passing a JSON string whose response.dtos array gives the rows. It then checks one built row's
 * name and check mark, and that tapping a row finishes with RESULT_OK and that row's position.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.park.apply.FamilySelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The card application's building picker: it lists the families handed over, marks the selected
 * one, and returns the picked row's position.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySelectActivityTest {

    @Before
    public void setUp() {
        AppStart.ensureStarted();
    }

    @Test
    public void pickedFamilyIsReturnedByPosition() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The integers 0 and 7 are passed as given; the rows keep the array's order, so Building
        // 2-202 is position 1.
        FamilySelectActivity.actionActivity(caller, "{\"response\":{\"dtos\":[{\"name\":\"Building 1-101\"},{\"name\":\"Building 2-202\"}]}}", 0, 7);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        FamilySelectActivity activity = Robolectric.buildActivity(FamilySelectActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.list);
        // A null convertView makes the adapter inflate a fresh row, apart from any row on screen.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Building 2-202", ((TextView) second.findViewById(R.id.category_name)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.iv_checked).getVisibility());

        Screens.tap(activity.getWindow().getDecorView(), "Building 2-202");

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is the tapped row's position, 1, not a value from the JSON; the -1 default
        // tells a missing extra apart from position 0.
        assertEquals(1, shadow.getResultIntent().getIntExtra(FamilySelectActivity.KEY_SELECT_ID, -1));
    }
}
