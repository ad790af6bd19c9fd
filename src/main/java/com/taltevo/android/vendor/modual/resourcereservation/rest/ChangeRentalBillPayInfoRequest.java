/*
 * Sends a ChangeRentalBillPayInfoCommand to change a rental bill's payment info; the reply is
 * parsed only as RestResponseBase, so nothing past the common response fields is read.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.ChangeRentalBillPayInfoCommand;
import com.taltevo.rest.RestResponseBase;

public class ChangeRentalBillPayInfoRequest extends RestRequestBase {

    public ChangeRentalBillPayInfoRequest(Context context, ChangeRentalBillPayInfoCommand command) {
        super(context, command);
        setApi("/rentalv2/changeRentalBillPayInfo");
        setResponseClazz(RestResponseBase.class);
    }
}
