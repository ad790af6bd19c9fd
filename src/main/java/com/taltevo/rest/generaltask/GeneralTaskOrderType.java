/*
 * Assigns the Byte codes 0 to 4 to task sort orders and converts a constant to its code through
 * getCode only.
 */
package com.taltevo.rest.generaltask;

public enum GeneralTaskOrderType {
    RECEIVE_TIME((byte) 0),
    DEADLINE((byte) 1),
    COMPLETE_TIME((byte) 2),
    CREATE_TIME((byte) 3),
    RECENT_UPDATE((byte) 4);

    private Byte code;

    GeneralTaskOrderType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
