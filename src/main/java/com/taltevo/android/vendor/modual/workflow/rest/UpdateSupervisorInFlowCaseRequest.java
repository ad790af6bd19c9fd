/*
 * Wraps an UpdateSupervisorInFlowCaseCommand in a request to "/flow/updateSupervisorInFlowCase".
 * The reply is parsed as the plain RestResponseBase, which has no typed payload, so callers can
 * only check the status.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.UpdateSupervisorInFlowCaseCommand;
import com.taltevo.rest.RestResponseBase;

public class UpdateSupervisorInFlowCaseRequest extends RestRequestBase {

    public UpdateSupervisorInFlowCaseRequest(Context context, UpdateSupervisorInFlowCaseCommand command) {
        super(context, command);

        setApi("/flow/updateSupervisorInFlowCase");
        setResponseClazz(RestResponseBase.class);
    }

}
