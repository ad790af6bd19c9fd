/*
 * Maps two smart card kinds to the byte codes 0 and 1, and looks a kind up from its code.
 */
package com.taltevo.rest.user;

public enum SmartCardType {
    SMART_CARD_ACLINK((byte) 0),
    SMART_CARD_PAY((byte) 1);

    private Byte code;

    SmartCardType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and returns null for a null or unmatched code, so
     * fromCode((byte) 2) gives null.
     */
    public static SmartCardType fromCode(Byte code) {
        for (SmartCardType e : SmartCardType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
