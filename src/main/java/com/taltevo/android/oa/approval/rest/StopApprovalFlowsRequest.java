package com.taltevo.android.oa.approval.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.enterpriseApproval.ApprovalFlowIdsCommand;

/**
 * Withdraws the approval flow cases of the given ids.
 */
public class StopApprovalFlowsRequest extends RestRequestBase {

    public StopApprovalFlowsRequest(Context context, ApprovalFlowIdsCommand command) {
        super(context, command);
        setApi("/enterpriseApproval/stopApprovalFlows");
    }
}
