/*
 * Gives three reminder data kinds byte codes 0 to 2 and maps a code back to its constant.
 */
package com.taltevo.rest.remind.constants;

public enum RemindDataType {
    REPEATED_REMIND((byte) 0),
    NORMAL_REMIND((byte) 1),
    REPEATED_TO_NORMAL_REMIND((byte) 2);

    private Byte code;

    RemindDataType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() comparing boxed bytes by value: fromCode((byte) 2) gives
     * REPEATED_TO_NORMAL_REMIND, while an unknown code or null gives null.
     */
    public static RemindDataType fromCode(Byte code) {
        for (RemindDataType e : RemindDataType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
