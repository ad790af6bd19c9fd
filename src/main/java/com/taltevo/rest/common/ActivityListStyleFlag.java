/*
 * Two list style flags keyed by Byte code. fromCode compares codes with Byte.equals, so
 * fromCode((byte) 1) returns OFFICEASY_CUSTOM, while null or an unmatched code such as 2 returns
 * null.
 */
package com.taltevo.rest.common;

public enum ActivityListStyleFlag {
    ZUOLIN_COMMON((byte) 0),
    OFFICEASY_CUSTOM((byte) 1);

    private Byte code;

    ActivityListStyleFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ActivityListStyleFlag fromCode(Byte code) {
        for (ActivityListStyleFlag e : ActivityListStyleFlag.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
