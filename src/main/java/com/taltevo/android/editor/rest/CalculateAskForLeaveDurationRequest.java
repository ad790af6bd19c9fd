package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.CalculateAskForLeaveDurationCommand;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchCalculateAskForLeaveDurationRestResponse;

/**
 * Works out how long a leave from its start to its end time lasts, in the category's time unit.
 */
public class CalculateAskForLeaveDurationRequest extends RestRequestBase {
    public CalculateAskForLeaveDurationRequest(Context context, CalculateAskForLeaveDurationCommand command) {
        super(context, command);
        setApi("/techpark/punch/calculateAskForLeaveDuration");
        setResponseClazz(TechparkPunchCalculateAskForLeaveDurationRestResponse.class);
    }
}
