/*
 * Two tourist post policies as Byte codes: INTERACT as 0 and HIDE as 1.
 */
package com.taltevo.rest.group;

public enum TouristPostPolicyFlag {
    INTERACT((byte) 0),
    HIDE((byte) 1);

    private Byte code;

    TouristPostPolicyFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
