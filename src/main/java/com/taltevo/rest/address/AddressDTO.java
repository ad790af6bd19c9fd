/*
 * Exposes a single address string through a getter, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.address;

import com.taltevo.util.StringHelper;

public class AddressDTO {
    private String address;

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
