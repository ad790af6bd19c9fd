package com.taltevo.android.oa.approval.event;

/**
 * Posted when the flow case of that id changed, so the screens showing it reload.
 */
public class RefreshFlowCaseEvent {

    private final long flowCaseId;

    public RefreshFlowCaseEvent(long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public long getFlowCaseId() {
        return flowCaseId;
    }
}
