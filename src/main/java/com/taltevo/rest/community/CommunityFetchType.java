/*
 * Single fetch mode ONLY_COMMUNITY with Byte code 0, exposed by getCode.
 */
package com.taltevo.rest.community;

public enum CommunityFetchType {
    ONLY_COMMUNITY((byte) 0);

    private Byte code;

    CommunityFetchType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
