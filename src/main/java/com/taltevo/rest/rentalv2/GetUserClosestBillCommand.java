/*
 * Single-field request naming a resource type id, set through its setter and surfaced only in
 * toString output.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class GetUserClosestBillCommand {
    private Long resourceTypeId;

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
