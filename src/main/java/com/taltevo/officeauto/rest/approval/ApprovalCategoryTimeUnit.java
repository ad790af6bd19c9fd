package com.taltevo.officeauto.rest.approval;

public enum ApprovalCategoryTimeUnit {
    HOUR((byte) 0),
    DAY((byte) 1);

    private Byte code;

    ApprovalCategoryTimeUnit(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
