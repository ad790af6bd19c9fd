/*
 * Order result that returns an order id and a payment URL, read-only. Only reflection can fill
 * them; otherwise both getters return null.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class CreateParkingGeneralOrderResponse {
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
