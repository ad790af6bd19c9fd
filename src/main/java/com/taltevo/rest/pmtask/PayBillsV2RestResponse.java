/*
 * Wraps a PayBillsV2Response as the payload of a RestResponseBase.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;

public class PayBillsV2RestResponse extends RestResponseBase {
    private PayBillsV2Response response;

    public PayBillsV2Response getResponse() {
        return response;
    }
}
