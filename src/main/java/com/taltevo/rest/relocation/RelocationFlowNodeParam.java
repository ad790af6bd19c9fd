package com.taltevo.rest.relocation;

public enum RelocationFlowNodeParam {
    APPROVED((byte) 0);

    private Byte code;

    RelocationFlowNodeParam(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
