/*
 * Carries a single payUrl string, getter-only, used as the payload of
 * GetRentalBillPayInfoV3RestResponse.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class AddRentalBillItemV3Response {
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
