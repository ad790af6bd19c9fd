/*
 * Getter-only holder of a single string, paymentExtendInfoParamsJson, nested inside PayMethodDTO;
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class PaymentParamsDTO {
    private String paymentExtendInfoParamsJson;

    public String getPaymentExtendInfoParamsJson() {
        return paymentExtendInfoParamsJson;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
