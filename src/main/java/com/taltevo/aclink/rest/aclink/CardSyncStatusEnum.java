/*
 * One sync status, SUCCESS, with code 0, and no fromCode lookup.
 */
package com.taltevo.aclink.rest.aclink;

public enum CardSyncStatusEnum {
    SUCCESS((byte) 0);

    private Byte code;

    CardSyncStatusEnum(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
