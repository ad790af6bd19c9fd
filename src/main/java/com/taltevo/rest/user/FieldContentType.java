/*
 * Maps seven field content kinds to lower-case code strings and back; its number, decimal,
 * datetime and string codes also appear in FieldType.
 */
package com.taltevo.rest.user;

public enum FieldContentType {
    IMAGE("image"),
    FILE("file"),
    TEXT("text"),
    DATETIME("datetime"),
    NUMBER("number"),
    DECIMAL("decimal"),
    STRING("string");

    private String code;

    FieldContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive scan: "image" returns IMAGE, while "Image" or null returns null.
     */
    public static FieldContentType fromCode(String code) {
        for (FieldContentType e : FieldContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
