/*
 * Pairs REPHOTO and SUCCESS with Byte codes 0 and 1.
 */
package com.taltevo.aclink.rest.aclink;

public enum PhotoSyncOperateCode {
    REPHOTO((byte) 0),
    SUCCESS((byte) 1);

    private Byte code;

    PhotoSyncOperateCode(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() using Byte.equals. For example, fromCode((byte) 1) returns SUCCESS, while
     * null or any unlisted code such as 5 returns null.
     */
    public static PhotoSyncOperateCode fromCode(Byte code) {
        for (PhotoSyncOperateCode e : PhotoSyncOperateCode.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
