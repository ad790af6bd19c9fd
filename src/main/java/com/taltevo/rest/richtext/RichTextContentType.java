/*
 * Defines two rich text content kinds keyed by lowercase strings, with a lookup from string to
 * constant.
 */
package com.taltevo.rest.richtext;

public enum RichTextContentType {
    RICHTEXT("richtext"),
    LINK("link");

    private String code;

    RichTextContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Uses String.equals, so matching is case-sensitive: "link" gives LINK, while "LINK" gives
     * null, and null input gives null.
     */
    public static RichTextContentType fromCode(String code) {
        for (RichTextContentType e : RichTextContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
