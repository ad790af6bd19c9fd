/*
 * One code, SUCCESS, with value 0, and no lookup from a code back to the constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkPhotoSyncErrorCode {
    SUCCESS((byte) 0);

    private Byte code;

    AclinkPhotoSyncErrorCode(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
