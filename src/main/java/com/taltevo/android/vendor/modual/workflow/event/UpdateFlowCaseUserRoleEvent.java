/*
 * Holds a single FlowUserType set at construction and exposes it read-only through its getter, for
 * posting as an event.
 */
package com.taltevo.android.vendor.modual.workflow.event;

import com.taltevo.rest.flow.FlowUserType;

public class UpdateFlowCaseUserRoleEvent {
    private FlowUserType flowUserType;

    public UpdateFlowCaseUserRoleEvent(FlowUserType flowUserType) {
        this.flowUserType = flowUserType;
    }

    public FlowUserType getFlowUserType() {
        return flowUserType;
    }
}
