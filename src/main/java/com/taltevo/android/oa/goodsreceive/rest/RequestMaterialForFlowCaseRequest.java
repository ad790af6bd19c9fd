package com.taltevo.android.oa.goodsreceive.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.device_management.RequestMaterialsForFlowCaseCommand;

/**
 * Sends the materials a workflow case receives at one of its nodes; the reply carries no body.
 */
public class RequestMaterialForFlowCaseRequest extends RestRequestBase {
    public RequestMaterialForFlowCaseRequest(Context context, RequestMaterialsForFlowCaseCommand command) {
        super(context, command);

        setApi("/deviceManagement/requestMaterialsForFlowCase");
        setResponseClazz(RestResponseBase.class);
    }
}
