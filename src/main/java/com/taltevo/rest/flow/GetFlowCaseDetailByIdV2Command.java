/*
 * Write-only request for a flow case detail: the case id, a flow user type string in the form of
 * FlowUserType codes such as "applier", and a completed-processor comment flag byte.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class GetFlowCaseDetailByIdV2Command {
    private Byte completedProcessorCommentFlag;
    private Long flowCaseId;
    private String flowUserType;

    public void setCompletedProcessorCommentFlag(Byte completedProcessorCommentFlag) {
        this.completedProcessorCommentFlag = completedProcessorCommentFlag;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowUserType(String flowUserType) {
        this.flowUserType = flowUserType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
