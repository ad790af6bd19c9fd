/*
 * Lists operation record kinds and holds one constant, COMMENT at code 0. fromCode returns COMMENT
 * for 0 and null for any other code or for null.
 */
package com.taltevo.rest.generaltask;

public enum GeneralTaskOperationRecordType {
    COMMENT((byte) 0);

    private Byte code;

    GeneralTaskOperationRecordType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralTaskOperationRecordType fromCode(Byte code) {
        for (GeneralTaskOperationRecordType e : GeneralTaskOperationRecordType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
