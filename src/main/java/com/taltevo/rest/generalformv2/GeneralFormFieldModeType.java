package com.taltevo.rest.generalformv2;

public enum GeneralFormFieldModeType {
    RANGE((byte) 0);

    private Byte code;

    GeneralFormFieldModeType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
