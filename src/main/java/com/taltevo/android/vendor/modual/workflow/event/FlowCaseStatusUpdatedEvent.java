package com.taltevo.android.vendor.modual.workflow.event;

/**
 * A flow case's status as last loaded; case info views recolour their status on it.
 */
public class FlowCaseStatusUpdatedEvent {
    public long flowCaseId;
    public byte status;

    public FlowCaseStatusUpdatedEvent(long flowCaseId, byte status) {
        this.flowCaseId = flowCaseId;
        this.status = status;
    }
}
