package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.GetUserPunchRuleInfoUrlCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchGetUserPunchRuleInfoUrlRestResponse;

/**
 * Fetches the address of the page that shows the user's attendance rule.
 */
public class GetUserPunchRuleInfoUrlRequest extends RestRequestBase {
    public GetUserPunchRuleInfoUrlRequest(Context context, GetUserPunchRuleInfoUrlCommand command) {
        super(context, command);
        setApi("/techpark/punch/getUserPunchRuleInfoUrl");
        setResponseClazz(TechparkPunchGetUserPunchRuleInfoUrlRestResponse.class);
    }
}
