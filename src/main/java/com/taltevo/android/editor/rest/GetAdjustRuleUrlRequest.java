/*
 * Requests the address of the adjustment-rules page and names the class of the expected reply.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchGetAdjustRuleUrlRestResponse;

/**
 * The address of the page with the leave adjustment rules.
 */
public class GetAdjustRuleUrlRequest extends RestRequestBase {

    public GetAdjustRuleUrlRequest(Context context) {
        // Built with the context only, so no command is handed to the base request.
        super(context);
        setApi("/techpark/punch/getAdjustRuleUrl");
        setResponseClazz(TechparkPunchGetAdjustRuleUrlRestResponse.class);
    }
}
