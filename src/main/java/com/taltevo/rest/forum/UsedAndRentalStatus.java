/*
 * Maps CLOSE and OPEN to byte codes 0 and 1, and back again.
 */
package com.taltevo.rest.forum;

public enum UsedAndRentalStatus {
    CLOSE((byte) 0),
    OPEN((byte) 1);

    private Byte code;

    UsedAndRentalStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Compares with Byte.equals, so fromCode((byte) 1) gives OPEN, while 2 or null gives null.
     */
    public static UsedAndRentalStatus fromCode(Byte code) {
        for (UsedAndRentalStatus e : UsedAndRentalStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
