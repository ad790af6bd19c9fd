/*
 * Two location kinds, each keyed by a lowercase string code.
 */
package com.taltevo.rest.flow;

public enum FlowCaseLocationType {
    PERSONAL_CENTER("personal_center"),
    TASK_MANAGEMENT("task_management");

    private String code;

    FlowCaseLocationType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The match is exact and case-sensitive on the lowercase code, so "task_management" gives
     * TASK_MANAGEMENT while "TASK_MANAGEMENT" gives null.
     */
    public static FlowCaseLocationType fromCode(String code) {
        for (FlowCaseLocationType e : FlowCaseLocationType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
