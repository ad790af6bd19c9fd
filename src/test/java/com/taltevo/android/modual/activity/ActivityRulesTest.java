package com.taltevo.android.modual.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the sign-up buttons of the activity screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRulesTest {

    private static ActivityDTO activity(String json) {
        return GsonHelper.fromJson(json, ActivityDTO.class);
    }

    /** Only a charged flag with a price above zero asks for payment. */
    @Test
    public void chargedNeedsAPriceAboveZero() {
        assertTrue(ActivityUtils.isCharge(activity("{\"chargeFlag\":1,\"chargePrice\":12.5}")));
        assertFalse(ActivityUtils.isCharge(activity("{\"chargeFlag\":1,\"chargePrice\":0}")));
        assertFalse(ActivityUtils.isCharge(activity("{\"chargeFlag\":1}")));
    }

    @Test
    public void fullAtTheMaximumUnlessUnlimited() {
        assertTrue(ActivityUtils.isFull(activity("{\"maxQuantity\":50,\"enrollUserCount\":50}")));
        assertFalse(ActivityUtils.isFull(activity("{\"maxQuantity\":50,\"enrollUserCount\":49}")));
        assertFalse(ActivityUtils.isFull(activity("{\"enrollUserCount\":500}")));
    }

    /** Sign-up closes by the server's clock, and stays open at the end time itself. */
    @Test
    public void signUpClosesAfterTheEndByServerTime() {
        String end = "\"signupEndTime\":\"2030-01-01 10:00:00\"";
        long atEnd = com.taltevo.android.utils.DateUtils.changeString2DateDetail("2030-01-01 10:00:00").getTime();
        assertFalse(ActivityUtils.isClosed(activity("{" + end + ",\"systemTime\":" + atEnd + "}")));
        assertTrue(ActivityUtils.isClosed(activity("{" + end + ",\"systemTime\":" + (atEnd + 1000) + "}")));
    }

    /** An activity starting at half past noon reads PM 12:30, one at half past midnight AM 12:30. */
    @Test
    public void noonAndMidnightStartsReadAsTwelve() {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(2030, java.util.Calendar.JANUARY, 1, 12, 30);
        String noon = ActivityUtils.getDateAndTimeString(RuntimeEnvironment.getApplication(), start);
        assertTrue(noon, noon.endsWith(" PM 12:30"));
        start.set(java.util.Calendar.HOUR_OF_DAY, 0);
        String midnight = ActivityUtils.getDateAndTimeString(RuntimeEnvironment.getApplication(), start);
        assertTrue(midnight, midnight.endsWith(" AM 12:30"));
    }
}
