/*
 * A two-valued Byte flag, NO_EMPTY as 0 and EMPTY as 1, with a reverse lookup.
 */
package com.taltevo.rest.group;

public enum GroupNameEmptyFlag {
    NO_EMPTY((byte) 0),
    EMPTY((byte) 1);

    private Byte code;

    GroupNameEmptyFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Searches values() in order; a null argument or any byte other than 0 or 1 yields null.
     */
    public static GroupNameEmptyFlag fromCode(Byte code) {
        for (GroupNameEmptyFlag e : GroupNameEmptyFlag.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
