/*
 * Fieldless type; toString delegates to StringHelper.toJsonString with this object.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class UserPurchaseOrderDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
