package com.taltevo.officeauto.rest.general_approval;

public enum GeneralFormSourceType {
    ACTIVITY_SIGNUP((byte) 0),
    GENERAL_APPROVE((byte) 1);

    private Byte code;

    GeneralFormSourceType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
