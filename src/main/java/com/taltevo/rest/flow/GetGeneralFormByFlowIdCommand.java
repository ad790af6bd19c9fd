/*
 * Write-only request that names a flow by id, together with a business data string and a byte flag
 * for filling business variables. The three fields are set one by one, and nothing here checks
 * them against each other.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class GetGeneralFormByFlowIdCommand {
    private String businessData;
    private Byte businessVariableFillFlag;
    private Long flowId;

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public void setBusinessVariableFillFlag(Byte businessVariableFillFlag) {
        this.businessVariableFillFlag = businessVariableFillFlag;
    }

    public void setFlowId(Long flowId) {
        this.flowId = flowId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
