/*
 * Extends RestResponseBase with a CommonOrderDTO payload in the response field, readable through
 * getResponse.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;

public class GetRentalBillPayInfoRestResponse extends RestResponseBase {
    private CommonOrderDTO response;

    public CommonOrderDTO getResponse() {
        return response;
    }
}
