package com.taltevo.android.oa.approval.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.ApprovalUnReadCountChangeEvent;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The approval main activity, as the event bus index names it: it listens for its events while it exists.
 */
public class ApprovalMainActivity extends BaseFragmentActivity {

    private ApprovalUnReadCountChangeEvent lastApprovalUnReadCountChangeEvent;
    private FlowCaseStatusUpdatedEvent lastFlowCaseStatusUpdatedEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApprovalUnReadCountChangedEvent(ApprovalUnReadCountChangeEvent event) {
        lastApprovalUnReadCountChangeEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCaseStatusUpdatedEvent(FlowCaseStatusUpdatedEvent event) {
        lastFlowCaseStatusUpdatedEvent = event;
    }
}
