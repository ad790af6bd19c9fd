/*
 * Read-only cookie with a domain, a name and a value; toString passes the object to
 * StringHelper.toJsonString, and no method here builds a header string.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class LogonCookie {
    private String domain;
    private String name;
    private String value;

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
