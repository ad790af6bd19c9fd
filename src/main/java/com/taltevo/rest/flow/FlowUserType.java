/*
 * String codes for the roles a user has in a flow case; fromCode matches exactly, so "processor"
 * gives PROCESSOR and "Processor" gives null.
 */
package com.taltevo.rest.flow;

public enum FlowUserType {
    APPLIER("applier"),
    PROCESSOR("processor"),
    NO_USER("no_user"),
    SUPERVISOR("supervisor");

    private String code;

    FlowUserType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static FlowUserType fromCode(String code) {
        for (FlowUserType e : FlowUserType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
