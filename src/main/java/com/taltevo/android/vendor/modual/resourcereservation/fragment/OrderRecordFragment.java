package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.resourcereservation.event.RecordUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's reservation records.
 */
public class OrderRecordFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordUpdateEvent(RecordUpdateEvent event) {
        // Nothing is listed here yet, so there is nothing to reload.
    }
}
