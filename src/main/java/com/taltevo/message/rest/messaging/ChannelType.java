/*
 * Maps two channel kinds to lowercase string codes, and fromCode looks a code back up.
 */
package com.taltevo.message.rest.messaging;

public enum ChannelType {
    GROUP("group"),
    USER("user");

    private String code;

    ChannelType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null for an unknown or null code. For example, "user" gives USER, but "USER" gives
     * null because String.equals is case-sensitive.
     */
    public static ChannelType fromCode(String code) {
        for (ChannelType e : ChannelType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
