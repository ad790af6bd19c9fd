/*
 * Read-only summary holding four boxed Long values and two text fields; with no setters, every
 * field reads null unless it is filled outside this class.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetUserTreasureNewResponse {
    private Long coupon;
    private Long invoice;
    /**
     * A boxed Long, so a missing value comes back as null rather than zero, and callers that unbox
     * it must check first.
     */
    private Long order;
    private Long point;
    private String pointUrl;
    private String vipLevelText;

    public Long getCoupon() {
        return coupon;
    }

    public Long getInvoice() {
        return invoice;
    }

    public Long getOrder() {
        return order;
    }

    public Long getPoint() {
        return point;
    }

    public String getPointUrl() {
        return pointUrl;
    }

    public String getVipLevelText() {
        return vipLevelText;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
