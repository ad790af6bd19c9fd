/*
 * Holds one form id as a boxed Long with a getter only, and toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.officeauto.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class EnterpriseApprovalGetFlowFormIdByApprovalIdCommandResponse {
    private Long formId;

    public Long getFormId() {
        return formId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
