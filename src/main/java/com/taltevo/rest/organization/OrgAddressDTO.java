/*
 * Read-only pair of an address text and its address id, with toString delegating to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class OrgAddressDTO {
    private String address;
    private Long addressId;

    public String getAddress() {
        return address;
    }

    public Long getAddressId() {
        return addressId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
