package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ListParkingRechargeOrdersCommand {
    private Long pageAnchor;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
