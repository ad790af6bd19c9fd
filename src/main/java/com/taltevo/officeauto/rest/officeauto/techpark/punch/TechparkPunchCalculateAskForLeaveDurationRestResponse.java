/*
 * A RestResponseBase subclass whose payload is a CalculateAskForLeaveDurationResponse with
 * duration, display text, url and categories.
 */
package com.taltevo.officeauto.rest.officeauto.techpark.punch;

import com.taltevo.officeauto.rest.techpark.punch.CalculateAskForLeaveDurationResponse;
import com.taltevo.rest.RestResponseBase;

public class TechparkPunchCalculateAskForLeaveDurationRestResponse extends RestResponseBase {
    private CalculateAskForLeaveDurationResponse response;

    public CalculateAskForLeaveDurationResponse getResponse() {
        return response;
    }
}
