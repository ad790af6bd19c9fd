package com.taltevo.rest.relocation;

/**
 * Node types of the relocation flow, as a button's node param names them.
 */
public enum RelocationFlowNodeParam {
    APPROVED("APPROVED");

    private String code;

    RelocationFlowNodeParam(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
