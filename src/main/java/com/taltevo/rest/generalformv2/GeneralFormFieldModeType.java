/*
 * Pairs RANGE with byte code 0 and the string content "range", with no lookup back from either
 * value.
 */
package com.taltevo.rest.generalformv2;

public enum GeneralFormFieldModeType {
    RANGE((byte) 0, "range");

    private Byte code;
    private String content;

    GeneralFormFieldModeType(Byte code, String content) {
        this.code = code;
        this.content = content;
    }

    public Byte getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
