package com.taltevo.android.core.log;

/**
 * Text helpers of the logger, also used by the editor's fields.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * True for null and for text of length 0.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullString(CharSequence str) {
        return isEmpty(str);
    }
}
