/*
 * Requests the overtime-duration endpoint. The constructor hands the command to RestRequestBase
 * and names the API path and the class of the expected reply.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.CalculateOverTimeDurationCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchCalculateOverTimeDurationRestResponse;

/**
 * The duration of an overtime request, worked out by the punch rules.
 */
public class CalculateOverTimeDurationRequest extends RestRequestBase {

    public CalculateOverTimeDurationRequest(Context context, CalculateOverTimeDurationCommand cmd) {
        super(context, cmd);
        // The path and the response class must agree, because the reply is read as the class named
        // here.
        setApi("/techpark/punch/calculateOverTimeDuration");
        setResponseClazz(TechparkPunchCalculateOverTimeDurationRestResponse.class);
    }
}
