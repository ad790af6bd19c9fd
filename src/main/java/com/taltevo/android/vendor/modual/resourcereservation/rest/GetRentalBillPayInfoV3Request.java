/*
 * Sends the same GetRentalBillPayInfoCommand as GetRentalBillPayInfoRequest, but to the V3
 * endpoint, and parses the reply as GetRentalBillPayInfoV3RestResponse; the two differ only in
 * path and reply class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoCommand;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoV3RestResponse;

public class GetRentalBillPayInfoV3Request extends RestRequestBase {

    public GetRentalBillPayInfoV3Request(Context context, GetRentalBillPayInfoCommand command) {
        super(context, command);
        setApi("/rentalv2/getRentalBillPayInfoV3");
        setResponseClazz(GetRentalBillPayInfoV3RestResponse.class);
    }
}
