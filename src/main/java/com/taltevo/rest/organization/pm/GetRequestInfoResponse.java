/*
 * Read-only result carrying a byte status and a text message, rendered through
 * StringHelper.toJsonString in toString.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.util.StringHelper;

public class GetRequestInfoResponse {
    private Byte status;
    private String text;

    public Byte getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
