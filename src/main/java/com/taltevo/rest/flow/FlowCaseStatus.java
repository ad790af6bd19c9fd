/*
 * Byte codes 0 to 4 for the states a flow case can be in.
 */
package com.taltevo.rest.flow;

public enum FlowCaseStatus {
    PROCESS((byte) 0),
    FINISHED((byte) 1),
    ABSORTED((byte) 2),
    SUSPEND((byte) 3),
    INVALID((byte) 4);

    private Byte code;

    FlowCaseStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * For example, fromCode((byte) 2) returns ABSORTED; a null argument never equals a stored
     * code, so it also returns null.
     */
    public static FlowCaseStatus fromCode(Byte code) {
        for (FlowCaseStatus e : FlowCaseStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
