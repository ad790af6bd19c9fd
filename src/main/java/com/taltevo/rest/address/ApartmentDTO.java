/*
 * Exposes only an addressId, a boxed Long that is null when absent, through a getter.
 */
package com.taltevo.rest.address;

import com.taltevo.util.StringHelper;

public class ApartmentDTO {
    private Long addressId;

    public Long getAddressId() {
        return addressId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
