/*
 * Maps two states, CLOSE and OPEN, to Byte codes 0 and 1.
 */
package com.taltevo.rest.forum;

public enum FreeStuffStatus {
    CLOSE((byte) 0),
    OPEN((byte) 1);

    private Byte code;

    FreeStuffStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns null for any other code or for null input, so callers must check before using the
     * result.
     */
    public static FreeStuffStatus fromCode(Byte code) {
        for (FreeStuffStatus e : FreeStuffStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
