/*
 * Carries a CalculateOverTimeDurationResponse payload, whose duration is counted in minutes, on
 * top of RestResponseBase; getter only.
 */
package com.taltevo.officeauto.rest.officeauto.techpark.punch;

import com.taltevo.officeauto.rest.techpark.punch.CalculateOverTimeDurationResponse;
import com.taltevo.rest.RestResponseBase;

public class TechparkPunchCalculateOverTimeDurationRestResponse extends RestResponseBase {
    private CalculateOverTimeDurationResponse response;

    public CalculateOverTimeDurationResponse getResponse() {
        return response;
    }
}
