/*
 * Reject types by byte code; the only constant is PROCESSOR_CHOOSE at 0, so fromCode returns null
 * for every other code and for null.
 */
package com.taltevo.rest.flow;

public enum FlowNodeRejectType {
    PROCESSOR_CHOOSE((byte) 0);

    private Byte code;

    FlowNodeRejectType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static FlowNodeRejectType fromCode(Byte code) {
        for (FlowNodeRejectType e : FlowNodeRejectType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
