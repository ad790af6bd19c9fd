/*
 * Two entity kinds with byte codes 0 and 1; unlike the other enums here, it offers no fromCode
 * lookup.
 */
package com.taltevo.rest.flow;

public enum FlowEntityType {
    FLOW_USER((byte) 0),
    FLOW_SELECTION((byte) 1);

    private Byte code;

    FlowEntityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
