/*
 * Carries a Long page anchor and a Byte recharge type for listing recharge orders, with toString
 * delegated to StringHelper.toJsonString.
 */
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


    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
    /**
     * Recharge type is a single raw Byte code, and this class defines no set of allowed values for
     * it.
     */
    private Byte rechargeType;

    public Byte getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(Byte rechargeType) {
        this.rechargeType = rechargeType;
    }
}
