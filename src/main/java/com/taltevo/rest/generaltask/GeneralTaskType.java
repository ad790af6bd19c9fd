/*
 * Pairs each of two task kinds with a lowercase string code. fromCode walks values() and returns
 * null when no code matches, including for null input, so callers must null-check the result.
 */
package com.taltevo.rest.generaltask;

public enum GeneralTaskType {
    FLOW_CASE("flow_case"),
    CUSTOM("custom");

    private String code;

    GeneralTaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static GeneralTaskType fromCode(String code) {
        for (GeneralTaskType e : GeneralTaskType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
