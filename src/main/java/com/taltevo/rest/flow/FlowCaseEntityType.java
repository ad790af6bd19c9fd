/*
 * Names seven kinds of case entity by the byte codes 0 to 6.
 */
package com.taltevo.rest.flow;

public enum FlowCaseEntityType {
    LIST((byte) 0),
    MULTI_LINE((byte) 1),
    TEXT((byte) 2),
    IMAGE((byte) 3),
    FILE((byte) 4),
    ENTITY_GROUP((byte) 5),
    SUB_ENTITY_GROUP((byte) 6);

    private Byte code;

    FlowCaseEntityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Linear scan over values(); a code outside 0 to 6, or null, makes Byte.equals false for every
     * constant, so null is returned.
     */
    public static FlowCaseEntityType fromCode(Byte code) {
        for (FlowCaseEntityType e : FlowCaseEntityType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
