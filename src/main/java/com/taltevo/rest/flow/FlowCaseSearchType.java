/*
 * Byte codes 0 to 3 for the ways flow cases are listed.
 */
package com.taltevo.rest.flow;

public enum FlowCaseSearchType {
    TODO_LIST((byte) 0),
    DONE_LIST((byte) 1),
    APPLIER((byte) 2),
    SUPERVISOR((byte) 3);

    private Byte code;

    FlowCaseSearchType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static FlowCaseSearchType fromCode(Byte code) {
        for (FlowCaseSearchType e : FlowCaseSearchType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
