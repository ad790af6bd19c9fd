/*
 * Response wrapper whose payload is a RequestPwdPaymentCommandResponse from the pay user package,
 * read through getResponse.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.pay.user.RequestPwdPaymentCommandResponse;
import com.taltevo.rest.RestResponseBase;

public class RequestPwdPaymentRestResponse extends RestResponseBase {
    private RequestPwdPaymentCommandResponse response;

    public RequestPwdPaymentCommandResponse getResponse() {
        return response;
    }
}
