/*
 * Extends RestResponseBase with a GetUserClosestBillResponse payload, returned by getResponse.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class GetUserClosestBillRestResponse extends RestResponseBase {
    private GetUserClosestBillResponse response;

    public GetUserClosestBillResponse getResponse() {
        return response;
    }
}
