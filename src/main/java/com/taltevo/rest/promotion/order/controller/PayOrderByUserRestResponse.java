package com.taltevo.rest.promotion.order.controller;

import com.taltevo.rest.RestResponseBase;

public class PayOrderByUserRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
