/*
 * A typed RestResponseBase whose payload is a GetAdjustRuleUrlResponse, readable through
 * getResponse and never assigned here.
 */
package com.taltevo.officeauto.rest.officeauto.techpark.punch;

import com.taltevo.officeauto.rest.techpark.punch.GetAdjustRuleUrlResponse;
import com.taltevo.rest.RestResponseBase;

public class TechparkPunchGetAdjustRuleUrlRestResponse extends RestResponseBase {
    private GetAdjustRuleUrlResponse response;

    public GetAdjustRuleUrlResponse getResponse() {
        return response;
    }
}
