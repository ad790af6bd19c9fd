package com.taltevo.officeauto.rest.general_approval;

public enum GeneralFormFieldType {
    SUBFORM((byte) 0);

    private Byte code;

    GeneralFormFieldType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralFormFieldType fromCode(Byte code) {
        for (GeneralFormFieldType e : GeneralFormFieldType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
