package com.taltevo.android.vendor.modual.workflow.yunanju;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The blacklist and whitelist forms, opened with the flow case their caller hands on: the person
 * of the alarm (the flow case's "data" entity) is filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class YunAnJuScreensTest {

    private static final String FLOW_CASE = "{\"ownerId\":1,\"entities\":[{\"key\":\"data\","
            + "\"value\":\"{\\\"id\\\":4,\\\"name\\\":\\\"Anna\\\",\\\"phone\\\":\\\"13800000000\\\"}\"}]}";

    private static void assertPersonShown(Activity activity) {
        assertEquals("Anna", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.edit_phone)).getText().toString());
    }

    @Test
    public void blacklistFormShowsThePersonOfTheAlarm() {
        Activity caller = Screens.caller();
        AddBlacklistActivity.actionActivityForResult(caller, FLOW_CASE);
        assertPersonShown(Screens.next(caller, AddBlacklistActivity.class));
    }

    @Test
    public void whitelistFormShowsThePersonOfTheAlarm() {
        Activity caller = Screens.caller();
        AddWhitelistActivity.actionActivityForResult(caller, FLOW_CASE);
        assertPersonShown(Screens.next(caller, AddWhitelistActivity.class));
    }
}
