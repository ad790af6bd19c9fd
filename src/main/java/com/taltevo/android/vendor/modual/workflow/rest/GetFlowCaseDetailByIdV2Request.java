/*
 * Fetches flow case detail by sending a GetFlowCaseDetailByIdV2Command to
 * /flow/getFlowCaseDetailByIdV2 and parsing the reply as GetFlowCaseDetailByIdV2RestResponse; all
 * behaviour beyond the endpoint and reply type comes from RestRequestBase.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2Command;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2RestResponse;

public class GetFlowCaseDetailByIdV2Request extends RestRequestBase {

    public GetFlowCaseDetailByIdV2Request(Context context, GetFlowCaseDetailByIdV2Command request) {
        super(context, request);

        setApi("/flow/getFlowCaseDetailByIdV2");
        setResponseClazz(GetFlowCaseDetailByIdV2RestResponse.class);
    }

}
