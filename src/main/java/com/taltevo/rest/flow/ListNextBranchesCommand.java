/*
 * Identifies a condition node within a flow case for a request listing the branches that follow
 * it; fields are setter-only and rendered through StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class ListNextBranchesCommand {
    private Long conditionNodeId;
    private Long flowCaseId;

    public void setConditionNodeId(Long conditionNodeId) {
        this.conditionNodeId = conditionNodeId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
