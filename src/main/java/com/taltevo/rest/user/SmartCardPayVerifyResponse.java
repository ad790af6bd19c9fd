/*
 * Holds a single key string that can only be read; toString hands the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardPayVerifyResponse {
    private String key;

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
