package com.taltevo.android.oa.base.utils;

/**
 * String helpers of the office screens.
 */
public class StringUtils {

    /**
     * text without its trailing whitespace; null stays null.
     */
    public static String endTrim(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
