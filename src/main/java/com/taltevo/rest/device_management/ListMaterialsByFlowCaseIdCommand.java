/*
 * Request that names a flow case and a flow node by id; it has only setters, and toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.device_management;

import com.taltevo.util.StringHelper;

public class ListMaterialsByFlowCaseIdCommand {
    private Long flowCaseId;
    private Long flowNodeId;

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
