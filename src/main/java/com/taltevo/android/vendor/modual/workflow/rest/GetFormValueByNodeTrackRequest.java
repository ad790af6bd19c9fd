/*
 * Wraps a GetFormValueByNodeTrackCommand in a request to "/flow/getFormValueByNodeTrack". The
 * reply is parsed as GetFormValueByNodeTrackRestResponse, so the completed response can be cast to
 * that class.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetFormValueByNodeTrackCommand;
import com.taltevo.rest.flow.GetFormValueByNodeTrackRestResponse;

public class GetFormValueByNodeTrackRequest extends RestRequestBase {

    public GetFormValueByNodeTrackRequest(Context context, GetFormValueByNodeTrackCommand command) {
        super(context, command);

        setApi("/flow/getFormValueByNodeTrack");
        setResponseClazz(GetFormValueByNodeTrackRestResponse.class);
    }

}
