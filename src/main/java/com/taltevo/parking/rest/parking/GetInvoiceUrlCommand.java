/*
 * Carries only the id of the order whose invoice URL is asked for.
 */
package com.taltevo.parking.rest.parking;

public class GetInvoiceUrlCommand {
    private Long orderId;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
