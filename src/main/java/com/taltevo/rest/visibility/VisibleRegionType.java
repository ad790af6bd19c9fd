/*
 * COMMUNITY is 0 and ALL is 1, opposite to VisibilityScope, so codes from the two enums are not
 * interchangeable.
 */
package com.taltevo.rest.visibility;

public enum VisibleRegionType {
    COMMUNITY((byte) 0),
    ALL((byte) 1);

    private Byte code;

    VisibleRegionType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
