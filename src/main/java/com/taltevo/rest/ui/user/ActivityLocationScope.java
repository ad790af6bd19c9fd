/*
 * Byte codes for an activity location scope: NEARBY is 0 and SAME_CITY is 1.
 */
package com.taltevo.rest.ui.user;

public enum ActivityLocationScope {
    NEARBY((byte) 0),
    SAME_CITY((byte) 1);

    private Byte code;

    ActivityLocationScope(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
