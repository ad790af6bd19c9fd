/*
 * Maps the alarm levels LOW, MIDDLE and HIGH to the Byte codes 0, 1 and 2.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

public enum AlarmLevel {
    LOW((byte) 0),
    MIDDLE((byte) 1),
    HIGH((byte) 2);

    private Byte code;

    AlarmLevel(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() and compares with equals, not ==, so any Byte object holding the same value
     * matches. For example, fromCode((byte) 2) gives HIGH, while 3 or null gives null.
     */
    public static AlarmLevel fromCode(Byte code) {
        for (AlarmLevel e : AlarmLevel.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
