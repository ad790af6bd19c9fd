/*
 * Request carrying one approval id, set by callers and rendered through StringHelper in toString.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class GetFlowFormIdByApprovalIdCommand {
    private Long approvalId;

    public void setApprovalId(Long approvalId) {
        this.approvalId = approvalId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
