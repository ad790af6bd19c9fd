/*
 * Posts a GetFlowFormIdByApprovalIdCommand to the enterpriseApproval endpoint and parses the reply
 * as the form id response. ApprovalActivity sends it with the flow case's referId and reads
 * getFormId from the reply.
 */
package com.taltevo.android.oa.approval.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.enterpriseApproval.GetFlowFormIdByApprovalIdCommand;
import com.taltevo.officeauto.rest.officeauto.enterpriseApproval.EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse;

/**
 * The form of an approval's flow.
 */
public class GetFlowFormIdByApprovalIdRequest extends RestRequestBase {

    public GetFlowFormIdByApprovalIdRequest(Context context, GetFlowFormIdByApprovalIdCommand cmd) {
        super(context, cmd);
        setApi("/enterpriseApproval/getFlowFormIdByApprovalId");
        setResponseClazz(EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse.class);
    }
}
