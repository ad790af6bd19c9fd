/*
 * Names one payment method by a display name and a logo string, both read-only. toString delegates
 * to StringHelper.toJsonString.
 */
package com.taltevo.rest.order;

import com.taltevo.util.StringHelper;

public class PayMethodDTO {
    private String paymentLogo;
    private String paymentName;

    public String getPaymentLogo() {
        return paymentLogo;
    }

    public String getPaymentName() {
        return paymentName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
