package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PayMethodDTO {
    private List<Object> paymentParams;

    public List<Object> getPaymentParams() {
        return paymentParams;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
