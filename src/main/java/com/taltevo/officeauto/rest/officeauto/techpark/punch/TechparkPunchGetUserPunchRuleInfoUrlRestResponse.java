/*
 * Adds a GetUserPunchRuleInfoUrlResponse payload to RestResponseBase, exposed by a getter with no
 * setter in this class.
 */
package com.taltevo.officeauto.rest.officeauto.techpark.punch;

import com.taltevo.officeauto.rest.techpark.punch.GetUserPunchRuleInfoUrlResponse;
import com.taltevo.rest.RestResponseBase;

public class TechparkPunchGetUserPunchRuleInfoUrlRestResponse extends RestResponseBase {
    private GetUserPunchRuleInfoUrlResponse response;

    public GetUserPunchRuleInfoUrlResponse getResponse() {
        return response;
    }
}
