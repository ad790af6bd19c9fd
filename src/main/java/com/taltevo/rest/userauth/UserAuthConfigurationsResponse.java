/*
 * Read-only holder of one personal address URL string; toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.userauth;

import com.taltevo.util.StringHelper;

public class UserAuthConfigurationsResponse {
    private String personalAddressUrl;

    public String getPersonalAddressUrl() {
        return personalAddressUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
