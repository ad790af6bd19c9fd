/*
 * Wraps a PayOrderCommandResponse as the payload of a RestResponseBase, read through getResponse.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.pay.order.PayOrderCommandResponse;
import com.taltevo.rest.RestResponseBase;

public class PayOrderRestResponse extends RestResponseBase {
    private PayOrderCommandResponse response;

    public PayOrderCommandResponse getResponse() {
        return response;
    }
}
