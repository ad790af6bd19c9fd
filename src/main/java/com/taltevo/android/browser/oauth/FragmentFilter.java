package com.taltevo.android.browser.oauth;

/**
 * Reads the strategy fragment of a URL: the text after its last '#'.
 */
public class FragmentFilter {

    /**
     * Never null: a URL without '#' (or a null URL) gives "". For example
     * "https://a.example/index.html#/home#sign_suffix" gives "sign_suffix".
     */
    public static String parse(String url) {
        if (url == null) {
            return "";
        }
        int index = url.lastIndexOf('#');
        return index < 0 ? "" : url.substring(index + 1);
    }
}
