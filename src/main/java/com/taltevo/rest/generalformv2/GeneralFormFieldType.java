/*
 * Maps CUSTOM and DIVIDER to string codes, and back again.
 */
package com.taltevo.rest.generalformv2;

public enum GeneralFormFieldType {
    CUSTOM("custom"),
    DIVIDER("divider");

    private String code;

    GeneralFormFieldType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Uses an exact String.equals match, so "Custom" or null gives null, and callers must handle a
     * null result.
     */
    public static GeneralFormFieldType fromCode(String code) {
        for (GeneralFormFieldType e : GeneralFormFieldType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
