/*
 * Maps deadline buckets to the Byte codes 0 to 5. fromCode scans values() in order and returns the
 * first constant whose code equals the argument, so fromCode((byte) 2) gives TOMORROW. It returns
 * null for a code outside 0 to 5 and for a null argument.
 */
package com.taltevo.rest.generaltask;

public enum GeneralTaskDeadlineType {
    OVERDUE((byte) 0),
    TODAY((byte) 1),
    TOMORROW((byte) 2),
    NEXT_WEEK((byte) 3),
    FARTHER((byte) 4),
    INDEFINITE((byte) 5);

    private Byte code;

    GeneralTaskDeadlineType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralTaskDeadlineType fromCode(Byte code) {
        for (GeneralTaskDeadlineType e : GeneralTaskDeadlineType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
