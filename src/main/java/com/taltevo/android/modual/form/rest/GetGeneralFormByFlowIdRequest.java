/*
 * Points a GetGeneralFormByFlowIdCommand at the getGeneralFormByFlowId API and names the reply
 * type; sending is left to the caller.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetGeneralFormByFlowIdCommand;
import com.taltevo.rest.flow.GetGeneralFormByFlowIdRestResponse;

/**
 * Fetches the form that a workflow starts with.
 */
public class GetGeneralFormByFlowIdRequest extends RestRequestBase {
    /**
     * Only the path and reply class are fixed; the command says which flow.
     */
    public GetGeneralFormByFlowIdRequest(Context context, GetGeneralFormByFlowIdCommand command) {
        super(context, command);
        setApi("/generalFormV2/getGeneralFormByFlowId");
        setResponseClazz(GetGeneralFormByFlowIdRestResponse.class);
    }
}
