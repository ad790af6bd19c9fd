/*
 * Maps connection status filters to the Byte codes 0 to 2 and English descriptions; only a lookup
 * by code is offered.
 */
package com.taltevo.aclink.rest.aclink.monitor;

public enum StatusType {
    ALL((byte) 0, "All"),
    CONNECTED((byte) 1, "Connected"),
    OFFLINE((byte) 2, "Offline");

    private Byte code;
    private String description;

    StatusType(Byte code, String description) {
        this.code = code;
        this.description = description;
    }

    public Byte getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans values() using equals; fromCode((byte) 2) returns OFFLINE, and an unknown or null code
     * returns null.
     */
    public static StatusType fromCode(Byte code) {
        for (StatusType e : StatusType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
