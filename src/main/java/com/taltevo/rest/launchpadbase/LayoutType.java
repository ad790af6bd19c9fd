/*
 * Maps byte codes 0 through 6 to seven layout kinds, from WORKPLATFORM to NAV_OPAQUE.
 */
package com.taltevo.rest.launchpadbase;

public enum LayoutType {
    WORKPLATFORM((byte) 0),
    COMMUNITY((byte) 1),
    COMMUNITY_TRANSFER((byte) 2),
    NAV_LUCENCY((byte) 3),
    NAV_STATIC((byte) 4),
    TAB((byte) 5),
    NAV_OPAQUE((byte) 6);

    private Byte code;

    LayoutType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() with equals. For example, fromCode((byte) 5) returns TAB, and any code
     * outside 0 to 6, or null, returns null.
     */
    public static LayoutType fromCode(Byte code) {
        for (LayoutType e : LayoutType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
