package com.taltevo.android.vendor.modual.workflow.event;

import com.taltevo.rest.flow.FlowButtonDTO;

/**
 * A flow button fired from another screen (a scanned check code); the flow case detail screen
 * runs it.
 */
public class WorkflowEvent {
    public FlowButtonDTO mFlowButtonDTO;

    public WorkflowEvent(FlowButtonDTO flowButtonDTO) {
        this.mFlowButtonDTO = flowButtonDTO;
    }
}
