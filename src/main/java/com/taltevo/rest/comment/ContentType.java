/*
 * Comment content kinds keyed by the lowercase codes audio, image and text. fromCode scans the
 * constants in declaration order, so fromCode("image") returns IMAGE.
 */
package com.taltevo.rest.comment;

public enum ContentType {
    AUDIO("audio"),
    IMAGE("image"),
    TEXT("text");

    private String code;

    ContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ContentType fromCode(String code) {
        for (ContentType e : ContentType.values()) {
            // e.code is never null, so a null argument fails every equals check and the loop ends
            // at return null.
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
