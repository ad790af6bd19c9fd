/*
 * Two message kinds whose codes match their names, with fromCode mapping a code string back to a
 * constant.
 */
package com.taltevo.message.rest.messaging;

public enum UserMessageType {
    NOTICE("NOTICE"),
    MESSAGE("MESSAGE");

    private String code;

    UserMessageType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * null when no type has that code.
     */
    public static UserMessageType fromCode(String code) {
        // Scans case-sensitively: "NOTICE" returns NOTICE, while "notice" or null returns null.
        for (UserMessageType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
