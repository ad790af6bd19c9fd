package com.taltevo.android.vendor.modual.enterprisesettled;

import com.taltevo.android.vendor.modual.enterprisesettled.EnterpriseSettledBaseActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRecordsEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The records of the user's showings.
 */
public class ShowingsRecordActivity extends EnterpriseSettledBaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRecordsEvent(RefreshRecordsEvent event) {
        // Nothing is listed here yet, so there is nothing to reload.
    }
}
