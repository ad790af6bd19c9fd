package com.taltevo.android.browser.utils;

import android.net.Uri;

import java.util.Locale;

/**
 * Query parameters of page URLs.
 */
public class WebUrlUtils {

    public static final String KEY_LANGUAGE = "lang";

    /**
     * Appends key=value to the query, before any '#' part; the value is URL-encoded.
     * addParameter("https://a.example/p?x=1#top", "w", "50") gives "https://a.example/p?x=1&w=50#top".
     */
    public static String addParameter(String url, String key, String value) {
        if (url == null || key == null) {
            return url;
        }
        int hashIndex = url.indexOf('#');
        String base = hashIndex < 0 ? url : url.substring(0, hashIndex);
        String hash = hashIndex < 0 ? "" : url.substring(hashIndex);
        String separator = !base.contains("?") ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + separator + Uri.encode(key) + "=" + Uri.encode(value == null ? "" : value) + hash;
    }

    /**
     * The decoded value of the first key parameter, or null.
     */
    public static String queryParameter(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            // not a hierarchical URI (mailto: and the like)
            return null;
        }
    }

    /**
     * Sets key to value: every key parameter goes, then key=value is appended.
     */
    public static String replaceParameter(String url, String key, String value) {
        return addParameter(removeParameter(url, key), key, value);
    }

    /**
     * Adds the app's language (e.g. "zh_CN") unless the URL has one already.
     */
    public static String appendLanguageParam(String url) {
        if (url == null || queryParameter(url, KEY_LANGUAGE) != null) {
            return url;
        }
        return addParameter(url, KEY_LANGUAGE, Locale.getDefault().toString());
    }

    /**
     * True when the web view's title is only the page address (a page without a title).
     */
    public static boolean isUrlTitle(String url, String title) {
        if (url == null || title == null) {
            return false;
        }
        String bareUrl = stripScheme(url);
        String bareTitle = stripScheme(title);
        return url.equals(title) || bareUrl.equals(bareTitle) || bareUrl.equals(bareTitle + "/");
    }

    private static String stripScheme(String url) {
        int index = url.indexOf("://");
        return index < 0 ? url : url.substring(index + 3);
    }

    private static String removeParameter(String url, String key) {
        if (url == null || key == null) {
            return url;
        }
        int hashIndex = url.indexOf('#');
        String base = hashIndex < 0 ? url : url.substring(0, hashIndex);
        String hash = hashIndex < 0 ? "" : url.substring(hashIndex);
        int queryIndex = base.indexOf('?');
        if (queryIndex < 0) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String pair : base.substring(queryIndex + 1).split("&")) {
            String name = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
            if (pair.isEmpty() || Uri.decode(name).equals(key)) {
                continue;
            }
            query.append(query.length() == 0 ? "" : "&").append(pair);
        }
        return base.substring(0, queryIndex) + (query.length() == 0 ? "" : "?" + query) + hash;
    }
}
