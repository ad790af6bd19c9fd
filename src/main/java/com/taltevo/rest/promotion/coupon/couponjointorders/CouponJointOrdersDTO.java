/*
 * Fieldless type; toString delegates to StringHelper.toJsonString with this object.
 */
package com.taltevo.rest.promotion.coupon.couponjointorders;

import com.taltevo.util.StringHelper;

public class CouponJointOrdersDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
