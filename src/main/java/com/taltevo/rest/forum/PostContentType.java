/*
 * Maps four post media kinds to lowercase string codes and back.
 */
package com.taltevo.rest.forum;

public enum PostContentType {
    IMAGE("image"),
    TEXT("text"),
    AUDIO("audio"),
    VIDEO("video");

    private String code;

    PostContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive: "video" gives VIDEO, "Video" or null gives null; PostDTO's Byte contentType
     * cannot be passed here directly.
     */
    public static PostContentType fromCode(String code) {
        for (PostContentType e : PostContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
