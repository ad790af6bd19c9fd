/*
 * Numbers the form field kinds with Byte codes 0 through 9 and maps a code back to its constant.
 */
package com.taltevo.officeauto.rest.general_approval;

public enum GeneralFormFieldType {
    SUBFORM((byte) 0),
    SINGLE_LINE_TEXT((byte) 1),
    MULTI_LINE_TEXT((byte) 2),
    DROP_BOX((byte) 3),
    NUMBER_TEXT((byte) 4),
    INTEGER_TEXT((byte) 5),
    DATE((byte) 6),
    MULTI_SELECT((byte) 7),
    IMAGE((byte) 8),
    FILE((byte) 9);

    private Byte code;

    GeneralFormFieldType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and compares with Byte.equals. For example,
     * fromCode((byte) 6) returns DATE, while 10 or null returns null.
     */
    public static GeneralFormFieldType fromCode(Byte code) {
        for (GeneralFormFieldType e : GeneralFormFieldType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
