/*
 * Response wrapper holding a RequestConfrimPwdPaymentCommandResponse from the pay user package,
 * returned as-is by getResponse.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.pay.user.RequestConfrimPwdPaymentCommandResponse;
import com.taltevo.rest.RestResponseBase;

public class ConfirmPwdPaymentRestResponse extends RestResponseBase {
    private RequestConfrimPwdPaymentCommandResponse response;

    public RequestConfrimPwdPaymentCommandResponse getResponse() {
        return response;
    }
}
