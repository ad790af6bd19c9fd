/*
 * Points a PostGeneralFormValuesCommand at the postGeneralFormValues API and names the reply type;
 * sending is left to the caller.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesRestResponse;

/**
 * Submits the filled-in form.
 */
public class PostGeneralFormValuesRequest extends RestRequestBase {
    /**
     * Only the path and reply class are fixed; the command carries the inputs.
     */
    public PostGeneralFormValuesRequest(Context context, PostGeneralFormValuesCommand command) {
        super(context, command);
        setApi("/generalFormV2/postGeneralFormValues");
        setResponseClazz(PostGeneralFormValuesRestResponse.class);
    }
}
