package com.taltevo.android.oa.approval.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The approval task fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class ApprovalTaskFragment extends BaseFragment {

    private FlowCaseStatusUpdatedEvent lastFlowCaseStatusUpdatedEvent;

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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCaseStatusUpdatedEvent(FlowCaseStatusUpdatedEvent event) {
        lastFlowCaseStatusUpdatedEvent = event;
    }
}
