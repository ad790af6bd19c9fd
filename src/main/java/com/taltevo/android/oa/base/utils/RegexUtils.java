package com.taltevo.android.oa.base.utils;

import java.util.regex.Pattern;

/**
 * Pattern checks of the office screens.
 */
public class RegexUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * true when text is a web address (http, https or ftp); false for null and local paths.
     */
    public static boolean isURL(String text) {
        return text != null && URL.matcher(text.trim()).matches();
    }
}
