/*
 * Serializable type with no fields; its toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.coupon.couponjointorders;

import com.taltevo.util.StringHelper;
import java.io.Serializable;

public class CouponGoodsRelationsDTO implements Serializable {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
