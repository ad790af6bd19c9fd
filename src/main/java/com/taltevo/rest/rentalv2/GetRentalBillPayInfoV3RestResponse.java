/*
 * Extends RestResponseBase with an AddRentalBillItemV3Response payload, which holds a payUrl and
 * is exposed by getResponse.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class GetRentalBillPayInfoV3RestResponse extends RestResponseBase {
    private AddRentalBillItemV3Response response;

    public AddRentalBillItemV3Response getResponse() {
        return response;
    }
}
