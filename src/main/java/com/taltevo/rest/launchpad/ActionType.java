/*
 * Enumerates three action kinds with byte codes 0, 1 and 2. Unlike IndexType and LayoutType, it
 * has no fromCode lookup.
 */
package com.taltevo.rest.launchpad;

public enum ActionType {
    GROUP_DETAILS((byte) 0),
    CHECKIN_ACTIVITY((byte) 1),
    ROUTER((byte) 2);

    private Byte code;

    ActionType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
