/*
 * Gives three creator kinds byte codes 0 to 2, exposed by getType rather than getCode.
 */
package com.taltevo.rest.remind.constants;

public enum RemindCreatorType {
    MYSELF((byte) 0),
    SHARES((byte) 1),
    TRUSTEE((byte) 2);

    private Byte type;

    RemindCreatorType(Byte type) {
        this.type = type;
    }

    public Byte getType() {
        return type;
    }
}
