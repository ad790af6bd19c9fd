/*
 * Write-only request that carries a flow case id and a flow button id, both Long; toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class GetCurrentNodeFormFieldsCommand {
    private Long flowButtonId;
    private Long flowCaseId;

    public void setFlowButtonId(Long flowButtonId) {
        this.flowButtonId = flowButtonId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
