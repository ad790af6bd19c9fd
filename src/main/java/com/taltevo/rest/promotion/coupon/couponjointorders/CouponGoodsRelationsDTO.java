package com.taltevo.rest.promotion.coupon.couponjointorders;

import com.taltevo.util.StringHelper;

public class CouponGoodsRelationsDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
