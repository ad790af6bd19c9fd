/*
 * Wraps a GetDurationParamCommand in a request to "/contract/getDuration". The reply is parsed as
 * GetDurationRestResponse, and callers cast the completed response to that class.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.contract.GetDurationParamCommand;
import com.taltevo.rest.contract.contract.GetDurationRestResponse;

public class GetDurationRequest extends RestRequestBase {

    public GetDurationRequest(Context context, GetDurationParamCommand command) {
        super(context, command);

        setApi("/contract/getDuration");
        setResponseClazz(GetDurationRestResponse.class);
    }

}
