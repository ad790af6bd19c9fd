/*
 * Requests the leave-duration endpoint. The constructor hands the command to RestRequestBase and
 * names the API path and the class of the expected reply.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.CalculateAskForLeaveDurationCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchCalculateAskForLeaveDurationRestResponse;

/**
 * The duration of a leave request, worked out by the punch rules.
 */
public class CalculateAskForLeaveDurationRequest extends RestRequestBase {

    public CalculateAskForLeaveDurationRequest(Context context, CalculateAskForLeaveDurationCommand cmd) {
        super(context, cmd);
        // The path and the response class are fixed for each request type, so each endpoint has
        // its own subclass.
        setApi("/techpark/punch/calculateAskForLeaveDuration");
        setResponseClazz(TechparkPunchCalculateAskForLeaveDurationRestResponse.class);
    }
}
