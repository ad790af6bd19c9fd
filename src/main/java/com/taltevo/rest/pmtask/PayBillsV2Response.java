/*
 * Read-only result holding an order id and a payUrl string, serialized by toString through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class PayBillsV2Response {
    private Long orderId;
    private String payUrl;

    public Long getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
