/*
 * Points a GetGeneralFormValueByIdCommand at the getGeneralFormValueById API and names the reply
 * type; sending is left to the caller.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdCommand;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdRestResponse;

/**
 * Fetches one filled-in form (its fields and values).
 */
public class GetGeneralFormValueByIdRequest extends RestRequestBase {
    /**
     * Only the path and reply class are fixed; the command picks the value.
     */
    public GetGeneralFormValueByIdRequest(Context context, GetGeneralFormValueByIdCommand command) {
        super(context, command);
        setApi("/generalFormV2/getGeneralFormValueById");
        setResponseClazz(GetGeneralFormValueByIdRestResponse.class);
    }
}
