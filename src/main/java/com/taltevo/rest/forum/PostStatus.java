/*
 * Holds one status, INACTIVE, with byte code 0, and can map a code back to it.
 */
package com.taltevo.rest.forum;

public enum PostStatus {
    INACTIVE((byte) 0);

    private Byte code;

    PostStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns INACTIVE for a code equal to 0, and null for any other value, including null.
     */
    public static PostStatus fromCode(Byte code) {
        for (PostStatus e : PostStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
