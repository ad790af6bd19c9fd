/*
 * Wraps CreateSignupOrderV3Response, so the url sits one level below the envelope.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class CreateSignupOrderV3RestResponse extends RestResponseBase {
    private CreateSignupOrderV3Response response;

    public CreateSignupOrderV3Response getResponse() {
        return response;
    }
}
