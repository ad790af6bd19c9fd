/*
 * Holds one URL string. Because the field is named getOrderInfoUrl, its getter is
 * getGetOrderInfoUrl.
 */
package com.taltevo.rest.order;

import com.taltevo.util.StringHelper;

public class PaymentExtendInfo {
    private String getOrderInfoUrl;

    public String getGetOrderInfoUrl() {
        return getOrderInfoUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
