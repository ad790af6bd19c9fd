/*
 * Wraps EnterpriseApprovalGetFlowFormIdByApprovalIdCommandResponse in a RestResponseBase subclass.
 * The payload has a getter and no setter here.
 */
package com.taltevo.officeauto.rest.officeauto.enterpriseApproval;

import com.taltevo.rest.RestResponseBase;

public class EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse extends RestResponseBase {
    private EnterpriseApprovalGetFlowFormIdByApprovalIdCommandResponse response;

    public EnterpriseApprovalGetFlowFormIdByApprovalIdCommandResponse getResponse() {
        return response;
    }
}
