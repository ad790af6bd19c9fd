package com.taltevo.android.oa.approval.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.enterpriseApproval.GetFlowFormIdByApprovalIdCommand;
import com.taltevo.officeauto.rest.officeauto.enterpriseApproval.EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse;

/**
 * Looks up the form id of an approval, to copy its form values into a new submission.
 */
public class GetFlowFormIdByApprovalIdRequest extends RestRequestBase {

    public GetFlowFormIdByApprovalIdRequest(Context context, GetFlowFormIdByApprovalIdCommand command) {
        super(context, command);
        setApi("/enterpriseApproval/getFlowFormIdByApprovalIdCommand");
        setResponseClazz(EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse.class);
    }
}
