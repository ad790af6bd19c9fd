/*
 * Kinds of user selection, keyed by the byte codes 0 to 4.
 */
package com.taltevo.rest.flow;

public enum FlowUserSelectionType {
    VARIABLE((byte) 0),
    PERSON((byte) 1),
    DEPARTMENT((byte) 2),
    POSITION((byte) 3),
    MANAGER((byte) 4);

    private Byte code;

    FlowUserSelectionType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * For example, fromCode((byte) 4) returns MANAGER, while 5 or null matches no constant and
     * returns null.
     */
    public static FlowUserSelectionType fromCode(Byte code) {
        for (FlowUserSelectionType e : FlowUserSelectionType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
