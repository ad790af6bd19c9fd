package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.CalculateOverTimeDurationCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchCalculateOverTimeDurationRestResponse;

/**
 * Works out how long an overtime from its start to its end time lasts.
 */
public class CalculateOverTimeDurationRequest extends RestRequestBase {
    public CalculateOverTimeDurationRequest(Context context, CalculateOverTimeDurationCommand command) {
        super(context, command);
        setApi("/techpark/punch/calculateOverTimeDuration");
        setResponseClazz(TechparkPunchCalculateOverTimeDurationRestResponse.class);
    }
}
