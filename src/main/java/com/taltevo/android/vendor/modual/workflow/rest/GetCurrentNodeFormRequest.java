package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetCurrentNodeFormFieldsCommand;
import com.taltevo.rest.flow.GetCurrentNodeFormRestResponse;

/**
 * Fetches the form that the flow case's current node asks to fill in for a button.
 */
public class GetCurrentNodeFormRequest extends RestRequestBase {
    public GetCurrentNodeFormRequest(Context context, GetCurrentNodeFormFieldsCommand command) {
        super(context, command);
        setApi("/flow/getCurrentNodeForm");
        setResponseClazz(GetCurrentNodeFormRestResponse.class);
    }
}
