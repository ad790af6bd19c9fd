/*
 * Three video support modes with byte codes 0 to 2.
 */
package com.taltevo.rest.activity;

public enum VideoSupportType {
    VIDEO_BOTH((byte) 0),
    NO_SUPPORT((byte) 1),
    VIDEO_ONLY((byte) 2);

    private Byte code;

    VideoSupportType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * fromCode((byte) 2) returns VIDEO_ONLY, while null or a code outside 0 to 2 falls through the
     * loop and returns null.
     */
    public static VideoSupportType fromCode(Byte code) {
        for (VideoSupportType e : VideoSupportType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
