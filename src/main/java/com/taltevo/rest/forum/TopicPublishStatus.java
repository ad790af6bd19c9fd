/*
 * Gives PUBLISHED byte code 0, the same byte that PostStatus.INACTIVE uses.
 */
package com.taltevo.rest.forum;

public enum TopicPublishStatus {
    PUBLISHED((byte) 0);

    private Byte code;

    TopicPublishStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
