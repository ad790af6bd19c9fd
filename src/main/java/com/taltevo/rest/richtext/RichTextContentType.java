package com.taltevo.rest.richtext;

public enum RichTextContentType {
    RICHTEXT((byte) 0),
    LINK((byte) 1);

    private Byte code;

    RichTextContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static RichTextContentType fromCode(Byte code) {
        for (RichTextContentType e : RichTextContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
