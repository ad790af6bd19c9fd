/*
 * A read-only byte action type and its text content, and toString goes through
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkKeyExtraActionsDTO {
    private String extraActionContent;
    /**
     * Held as a Byte rather than a byte, so it can be null.
     */
    private Byte extraActionType;

    public String getExtraActionContent() {
        return extraActionContent;
    }

    public Byte getExtraActionType() {
        return extraActionType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
