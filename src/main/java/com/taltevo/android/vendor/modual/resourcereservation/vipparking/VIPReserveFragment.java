package com.taltevo.android.vendor.modual.resourcereservation.vipparking;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.resourcereservation.event.RefreshVIPOrderEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reserves a VIP parking space.
 */
public class VIPReserveFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshVIPOrderEvent(RefreshVIPOrderEvent event) {
        // Nothing is listed here yet, so there is nothing to reload.
    }
}
