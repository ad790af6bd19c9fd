/*
 * Opens the recharge order detail screen from order JSON and checks that the recharge type decides
 * which rows are shown. A rechargeType of 1 shows the month count and hides the parking time row;
 * 0 fills in the parking minutes and hides the months row.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.vendor.modual.park.activity.RechargeOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A recharge order's detail: a monthly order shows its months and no parking time, a temporary
 * one its parking minutes and no months.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrderDetailActivityTest {

    @Before
    public void setUp() {
        // The app must be started before any screen is built.
        AppStart.ensureStarted();
    }

    /**
     * Lets the real starter put the JSON into an intent, then builds the detail screen from that
     * captured intent, so extra keys stay in step with the app.
     */
    private RechargeOrderDetailActivity open(String json) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeOrderDetailActivity.actionActivity(caller, json);
        return Robolectric.buildActivity(RechargeOrderDetailActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void monthlyOrderShowsItsMonths() {
        RechargeOrderDetailActivity activity = open("{\"rechargeType\":1,\"monthCount\":3,\"plateNumber\":\"粤B12345\"}");

        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_pay_month)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_month_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.parking_duration_container).getVisibility());
    }

    @Test
    public void temporaryOrderShowsItsParkingTime() {
        RechargeOrderDetailActivity activity = open("{\"rechargeType\":0,\"parkingTime\":45}");

        // 45L is a long because the format argument is passed as one; the expected text comes from
        // the same resource, so the check holds in any locale.
        assertEquals(activity.getString(R.string.park_minutes_format, 45L),
                ((TextView) activity.findViewById(R.id.tv_parking_duration)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pay_month_container).getVisibility());
    }
}
