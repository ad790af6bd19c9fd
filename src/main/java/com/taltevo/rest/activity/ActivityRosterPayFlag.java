/*
 * Maps the three roster payment states to byte codes 0, 1 and 2.
 */
package com.taltevo.rest.activity;

public enum ActivityRosterPayFlag {
    PAY((byte) 0),
    REFUND((byte) 1),
    UNPAY((byte) 2);

    private Byte code;

    ActivityRosterPayFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Linear scan over values() using equals, so fromCode((byte) 1) returns REFUND, while null or
     * an unlisted code such as 3 returns null.
     */
    public static ActivityRosterPayFlag fromCode(Byte code) {
        for (ActivityRosterPayFlag e : ActivityRosterPayFlag.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
