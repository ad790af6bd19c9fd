package com.taltevo.android.oa.approval.event;

/**
 * Posted when the flow case of that id changed, so the screens showing it reload.
 */
public class UpdateSupervisorEvent {

    private final long flowCaseId;

    public UpdateSupervisorEvent(long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public long getFlowCaseId() {
        return flowCaseId;
    }
}
