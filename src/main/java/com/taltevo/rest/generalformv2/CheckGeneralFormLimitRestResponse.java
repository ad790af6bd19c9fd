/*
 * Extends RestResponseBase with a CheckGeneralFormLimitResponse payload, exposed through
 * getResponse.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.rest.RestResponseBase;

public class CheckGeneralFormLimitRestResponse extends RestResponseBase {
    private CheckGeneralFormLimitResponse response;

    public CheckGeneralFormLimitResponse getResponse() {
        return response;
    }
}
