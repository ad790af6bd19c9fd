/*
 * Holds one page of recharge order DTOs with a nullable Long next-page anchor; neither field has a
 * setter, and toString uses StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListParkingRechargeOrdersResponse {
    private Long nextPageAnchor;
    private List<ParkingRechargeOrderDTO> orders;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<ParkingRechargeOrderDTO> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
