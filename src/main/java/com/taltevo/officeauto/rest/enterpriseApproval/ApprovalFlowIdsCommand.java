package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ApprovalFlowIdsCommand {
    private List<Long> flowCaseIds;

    public void setFlowCaseIds(List<Long> flowCaseIds) {
        this.flowCaseIds = flowCaseIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
