/*
 * Sends whatever object it is given to /flow/getEvaluateInfo and parses the reply as
 * GetEvaluateInfoRestResponse; because the constructor takes a plain Object, no command type is
 * enforced.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetEvaluateInfoRestResponse;

public class GetEvaluateInfoRequest extends RestRequestBase {

    public GetEvaluateInfoRequest(Context context, Object request) {
        super(context, request);

        setApi("/flow/getEvaluateInfo");
        setResponseClazz(GetEvaluateInfoRestResponse.class);
    }

}
