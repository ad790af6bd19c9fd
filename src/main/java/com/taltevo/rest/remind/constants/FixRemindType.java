/*
 * Maps three reminder fix scopes to byte codes 0, 1 and 2, which getCode returns.
 */
package com.taltevo.rest.remind.constants;

public enum FixRemindType {
    ONLY_TODAY((byte) 0),
    ALL((byte) 1),
    FEATURE((byte) 2);

    private Byte code;

    FixRemindType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
