/*
 * Maps four display styles to the Byte codes 0 to 3 and back.
 */
package com.taltevo.rest.widget;

public enum AssociactionCategoryStyle {
    PURE_TEXT((byte) 0),
    TEXT_WITH_BOARD((byte) 1),
    TEXT_WITH_ICON((byte) 2),
    TEXT_WITH_IMAGE((byte) 3);

    private Byte code;

    AssociactionCategoryStyle(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() and compares with Byte.equals, so (byte) 2 yields TEXT_WITH_ICON, while null
     * or 7 yields null.
     */
    public static AssociactionCategoryStyle fromCode(Byte code) {
        for (AssociactionCategoryStyle e : AssociactionCategoryStyle.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The style whose code, written as a number, is code; null when none is.
     */
    public static AssociactionCategoryStyle fromCode(String code) {
        for (AssociactionCategoryStyle e : AssociactionCategoryStyle.values()) {
            // Matches exact text, so "3" finds TEXT_WITH_IMAGE but "03" or " 3" does not.
            if (String.valueOf(e.code).equals(code)) {
                return e;
            }
        }
        return null;
    }
}
