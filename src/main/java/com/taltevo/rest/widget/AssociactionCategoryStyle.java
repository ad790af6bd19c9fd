package com.taltevo.rest.widget;

public enum AssociactionCategoryStyle {
    PURE_TEXT((byte) 0);

    private Byte code;

    AssociactionCategoryStyle(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static AssociactionCategoryStyle fromCode(Byte code) {
        for (AssociactionCategoryStyle e : AssociactionCategoryStyle.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
