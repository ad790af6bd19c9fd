/*
 * Points a ReplaceGeneralFormCommand at the replaceGeneralForm API and names the reply type;
 * sending is left to the caller.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.ReplaceGeneralFormCommand;
import com.taltevo.rest.generalformv2.ReplaceGeneralFormRestResponse;

/**
 * Moves a filled-in form onto the form's latest version.
 */
public class ReplaceGeneralFormRequest extends RestRequestBase {
    /**
     * Only the path and reply class are fixed; the command names the value.
     */
    public ReplaceGeneralFormRequest(Context context, ReplaceGeneralFormCommand command) {
        super(context, command);
        setApi("/generalFormV2/replaceGeneralForm");
        setResponseClazz(ReplaceGeneralFormRestResponse.class);
    }
}
