/*
 * Points a CheckGeneralFormLimitCommand at the checkGeneralFormLimit API and names the type its
 * reply is parsed into; sending is left to the caller.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.CheckGeneralFormLimitCommand;
import com.taltevo.rest.generalformv2.CheckGeneralFormLimitRestResponse;

/**
 * Asks whether the user may still submit the form (its submit limit).
 */
public class CheckGeneralFormLimitRequest extends RestRequestBase {
    /**
     * The caller fills the command; only the path and reply class are fixed here.
     */
    public CheckGeneralFormLimitRequest(Context context, CheckGeneralFormLimitCommand command) {
        super(context, command);
        setApi("/generalFormV2/checkGeneralFormLimit");
        setResponseClazz(CheckGeneralFormLimitRestResponse.class);
    }
}
