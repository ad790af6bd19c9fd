/*
 * Requests /flow/listFlowServiceTypes with any given object as the body and parses the reply into
 * ListFlowServiceTypesRestResponse; sending and callbacks are left to RestRequestBase.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.ListFlowServiceTypesRestResponse;

public class ListFlowServiceTypesRequest extends RestRequestBase {

    public ListFlowServiceTypesRequest(Context context, Object request) {
        super(context, request);

        setApi("/flow/listFlowServiceTypes");
        setResponseClazz(ListFlowServiceTypesRestResponse.class);
    }

}
