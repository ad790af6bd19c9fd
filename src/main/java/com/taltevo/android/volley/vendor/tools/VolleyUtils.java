package com.taltevo.android.volley.vendor.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers for the addresses and headers that requests carry.
 */
public final class VolleyUtils {

    private VolleyUtils() {
    }

    /**
     * A header value as HTTP allows it: line breaks are dropped, and a value with characters
     * outside printable ASCII is sent URL-encoded (UTF-8).
     */
    public static String getValueEncoded(String value) {
        if (value == null) {
            return "null";
        }
        String newValue = value.replace("\n", "").replace("\r", "");
        for (int i = 0, length = newValue.length(); i < length; i++) {
            char c = newValue.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                try {
                    return URLEncoder.encode(newValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return newValue;
                }
            }
        }
        return newValue;
    }
}
