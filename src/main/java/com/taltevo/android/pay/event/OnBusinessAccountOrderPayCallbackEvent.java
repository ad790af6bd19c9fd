/*
 * Event object for the outcome of a business-account order payment. One constructor stores the
 * server response and the other stores an error description, and the field a constructor does not
 * set stays null.
 */
package com.taltevo.android.pay.event;

import com.taltevo.pay.order.PayOrderCommandResponse;

public class OnBusinessAccountOrderPayCallbackEvent {
    private String errorDes;
    private PayOrderCommandResponse payOrderCommandResponse;

    public OnBusinessAccountOrderPayCallbackEvent(PayOrderCommandResponse payOrderCommandResponse) {
        this.payOrderCommandResponse = payOrderCommandResponse;
    }

    public String getErrorDes() {
        return errorDes;
    }

    public PayOrderCommandResponse getPayOrderCommandResponse() {
        return payOrderCommandResponse;
    }

    public OnBusinessAccountOrderPayCallbackEvent(String errorDes) {
        this.errorDes = errorDes;
    }
}
