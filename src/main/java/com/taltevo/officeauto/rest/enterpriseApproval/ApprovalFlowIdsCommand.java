/*
 * Request pairing one approval id with a list of flow case ids. Callers set both through setters,
 * and toString renders them via StringHelper.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ApprovalFlowIdsCommand {
    private Long approvalId;
    private List<Long> flowCaseIds;

    public void setApprovalId(Long approvalId) {
        this.approvalId = approvalId;
    }

    public void setFlowCaseIds(List<Long> flowCaseIds) {
        this.flowCaseIds = flowCaseIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
