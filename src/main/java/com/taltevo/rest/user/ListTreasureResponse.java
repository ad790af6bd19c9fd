/*
 * Read-only pair of a business realm name and its URL, both plain strings that this class does not
 * validate.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ListTreasureResponse {
    private String businessRealm;
    private String businessUrl;

    public String getBusinessRealm() {
        return businessRealm;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
