/*
 * Type with no fields whose toString calls StringHelper.toJsonString on itself.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class OrderDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
