/*
 * Requests the address of the user's punch-rule page. The constructor hands the command to
 * RestRequestBase and names the API path and the reply class.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.GetUserPunchRuleInfoUrlCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchGetUserPunchRuleInfoUrlRestResponse;

/**
 * The address of the page with the user's punch rules.
 */
public class GetUserPunchRuleInfoUrlRequest extends RestRequestBase {

    public GetUserPunchRuleInfoUrlRequest(Context context, GetUserPunchRuleInfoUrlCommand cmd) {
        super(context, cmd);
        // The path is fixed here, so callers only supply the context and the command.
        setApi("/techpark/punch/getUserPunchRuleInfoUrl");
        setResponseClazz(TechparkPunchGetUserPunchRuleInfoUrlRestResponse.class);
    }
}
