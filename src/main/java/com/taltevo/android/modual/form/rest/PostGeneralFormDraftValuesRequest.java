/*
 * Points a PostGeneralFormDraftValuesCommand at the postGeneralFormDraftValues API and names the
 * reply type; sending is left to the caller.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.PostGeneralFormDraftValuesCommand;
import com.taltevo.rest.generalformv2.PostGeneralFormDraftValuesRestResponse;

/**
 * Saves the form's input as a draft.
 */
public class PostGeneralFormDraftValuesRequest extends RestRequestBase {
    /**
     * Only the path and reply class are fixed; the command carries the draft inputs.
     */
    public PostGeneralFormDraftValuesRequest(Context context, PostGeneralFormDraftValuesCommand command) {
        super(context, command);
        setApi("/generalFormV2/postGeneralFormDraftValues");
        setResponseClazz(PostGeneralFormDraftValuesRestResponse.class);
    }
}
