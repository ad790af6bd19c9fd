/*
 * Maps task list relations to the Byte codes 0 to 9 and back through fromCode, which returns null
 * for unknown codes. Codes 4 to 9 reuse the deadline bucket names but sit four above
 * GeneralTaskDeadlineType, so TODAY is 5 here and 1 there.
 */
package com.taltevo.rest.generaltask;

public enum GeneralTaskRelationType {
    TODO_LIST((byte) 0),
    APPLY((byte) 1),
    DONE_LIST((byte) 2),
    CARBON_COPY((byte) 3),
    OVERDUE((byte) 4),
    TODAY((byte) 5),
    TOMORROW((byte) 6),
    NEXT_WEEK((byte) 7),
    FARTHER((byte) 8),
    INDEFINITE((byte) 9);

    private Byte code;

    GeneralTaskRelationType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralTaskRelationType fromCode(Byte code) {
        for (GeneralTaskRelationType e : GeneralTaskRelationType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
