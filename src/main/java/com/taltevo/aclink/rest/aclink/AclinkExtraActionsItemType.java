/*
 * One item type, HOTLINE, with code 0, and there is no lookup from a code back to the constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkExtraActionsItemType {
    HOTLINE((byte) 0);

    private Byte code;

    AclinkExtraActionsItemType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
