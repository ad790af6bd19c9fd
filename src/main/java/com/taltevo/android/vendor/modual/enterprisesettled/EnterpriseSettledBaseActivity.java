package com.taltevo.android.vendor.modual.enterprisesettled;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.event.ProgressCallBackEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the enterprise-settling screens; its subclasses receive onProgressCallBackEvent through the superclass walk.
 */
public class EnterpriseSettledBaseActivity extends BaseFragmentActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressCallBackEvent(ProgressCallBackEvent event) {
        hideProgress();
    }
}
