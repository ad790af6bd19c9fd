/*
 * ALL is code 0 and COMMUNITY is code 1, the reverse of the mapping in VisibleRegionType.
 */
package com.taltevo.rest.visibility;

public enum VisibilityScope {
    ALL((byte) 0),
    COMMUNITY((byte) 1);

    private Byte code;

    VisibilityScope(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
