/*
 * Maps each relation to a Byte code: SAMEFLOOR to 0 and SAMEBUILDING to 1, read through getCode.
 */
package com.taltevo.rest.family;

public enum NeighborhoodRelation {
    SAMEFLOOR((byte) 0),
    SAMEBUILDING((byte) 1);

    private Byte code;

    NeighborhoodRelation(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
