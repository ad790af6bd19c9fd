/*
 * Result for the user's closest bill: an order id, a resource name and user details kept as one
 * string, all getter-only with no setters.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class GetUserClosestBillResponse {
    private Long orderId;
    private String resourceName;
    private String userDetail;

    public Long getOrderId() {
        return orderId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getUserDetail() {
        return userDetail;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
