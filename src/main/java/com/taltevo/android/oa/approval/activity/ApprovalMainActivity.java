package com.taltevo.android.oa.approval.activity;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.ApprovalUnReadCountChangeEvent;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The approval main activity, as the event bus index names it: it listens for its events while it exists.
 */
public class ApprovalMainActivity extends BaseFragmentActivity {

    private ApprovalUnReadCountChangeEvent lastApprovalUnReadCountChangeEvent;
    private FlowCaseStatusUpdatedEvent lastFlowCaseStatusUpdatedEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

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
