/*
 * Sends an ApprovalFlowIdsCommand to the stopApprovalFlows endpoint; unlike the other requests
 * here, it sets no response class.
 */
package com.taltevo.android.oa.approval.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.enterpriseApproval.ApprovalFlowIdsCommand;

/**
 * Withdraws the approval flows of the given flow cases.
 */
public class StopApprovalFlowsRequest extends RestRequestBase {

    public StopApprovalFlowsRequest(Context context, ApprovalFlowIdsCommand cmd) {
        super(context, cmd);
        setApi("/enterpriseApproval/stopApprovalFlows");
    }
}
