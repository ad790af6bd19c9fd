package com.taltevo.android.oa.approval.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.oa.approval.event.ApprovalListChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The approval list fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class ApprovalListFragment extends BaseFragment {

    private ApprovalListChangedEvent lastApprovalListChangedEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getApprovalListChangedEvent(ApprovalListChangedEvent event) {
        lastApprovalListChangedEvent = event;
    }
}
