/*
 * Pairs RestResponseBase with a ClientOrderCommandResponse payload from the pay order package,
 * exposed through getResponse.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.pay.order.ClientOrderCommandResponse;
import com.taltevo.rest.RestResponseBase;

public class ClientConfirmOrderRestResponse extends RestResponseBase {
    private ClientOrderCommandResponse response;

    public ClientOrderCommandResponse getResponse() {
        return response;
    }
}
