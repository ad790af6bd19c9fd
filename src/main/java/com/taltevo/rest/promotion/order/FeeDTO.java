/*
 * Type with no fields; toString hands the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class FeeDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
