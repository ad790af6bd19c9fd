/*
 * Maps four value types (number, decimal, datetime and string) to codes and back.
 */
package com.taltevo.rest.user;

public enum FieldType {
    NUMBER("number"),
    DECIMAL("decimal"),
    DATETIME("datetime"),
    STRING("string");

    private String code;

    FieldType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Exact match only: "decimal" gives DECIMAL, while "image", valid in FieldContentType, gives
     * null here.
     */
    public static FieldType fromCode(String code) {
        for (FieldType e : FieldType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
