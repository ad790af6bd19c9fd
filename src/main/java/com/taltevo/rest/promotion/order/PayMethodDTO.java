package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class PayMethodDTO {
    private PaymentParamsDTO paymentParams;

    public PaymentParamsDTO getPaymentParams() {
        return paymentParams;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
