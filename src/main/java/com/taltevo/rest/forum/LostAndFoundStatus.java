/*
 * Maps two states, CLOSE and OPEN, to Byte codes 0 and 1.
 */
package com.taltevo.rest.forum;

public enum LostAndFoundStatus {
    CLOSE((byte) 0),
    OPEN((byte) 1);

    private Byte code;

    LostAndFoundStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Byte equality by value: fromCode((byte) 1) gives OPEN; 2 or null gives null.
     */
    public static LostAndFoundStatus fromCode(Byte code) {
        for (LostAndFoundStatus e : LostAndFoundStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
