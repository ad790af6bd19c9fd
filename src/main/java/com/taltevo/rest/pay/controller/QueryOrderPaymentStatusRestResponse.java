/*
 * Carries a QueryOrderPaymentStatusCommandResponse as payload on top of RestResponseBase;
 * getResponse returns the stored reference without copying.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.pay.order.QueryOrderPaymentStatusCommandResponse;
import com.taltevo.rest.RestResponseBase;

public class QueryOrderPaymentStatusRestResponse extends RestResponseBase {
    private QueryOrderPaymentStatusCommandResponse response;

    public QueryOrderPaymentStatusCommandResponse getResponse() {
        return response;
    }
}
