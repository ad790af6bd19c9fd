/*
 * Wraps a GetSupervisorInFlowCaseCommand in a request to "/flow/getSupervisorInFlowCase". The
 * reply is parsed as GetSupervisorInFlowCaseRestResponse, so the completed response can be cast to
 * that class.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetSupervisorInFlowCaseCommand;
import com.taltevo.rest.flow.GetSupervisorInFlowCaseRestResponse;

public class GetSupervisorInFlowCaseRequest extends RestRequestBase {

    public GetSupervisorInFlowCaseRequest(Context context, GetSupervisorInFlowCaseCommand command) {
        super(context, command);

        setApi("/flow/getSupervisorInFlowCase");
        setResponseClazz(GetSupervisorInFlowCaseRestResponse.class);
    }

}
