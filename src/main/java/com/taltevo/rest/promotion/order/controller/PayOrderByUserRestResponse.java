/*
 * RestResponseBase subclass carrying a GeneralOrderPayOrderResponse as its payload, readable
 * through getResponse only.
 */
package com.taltevo.rest.promotion.order.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.promotion.order.GeneralOrderPayOrderResponse;

public class PayOrderByUserRestResponse extends RestResponseBase {
    private GeneralOrderPayOrderResponse response;

    public GeneralOrderPayOrderResponse getResponse() {
        return response;
    }
}
