/*
 * Adds query parameters to a URL while keeping any fragment last: the map overload encodes and
 * joins its entries into one query string, and the string overload splices that string in before
 * the "#", picking the separator from what the URL already holds.
 */
package com.taltevo.android.utils;

import android.net.Uri;

import java.util.Map;

/**
 * Query parameters added to a URL, before its "#fragment" if it has one.
 */
public class UrlUtils {

    /**
     * url with each entry added as an encoded parameter.
     */
    public static String appendParameters(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null keys are skipped; a null value becomes "key=".
            if (entry.getKey() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
        }
        // If every key was null the query is empty and the URL comes back unchanged.
        return appendParameters(url, query.toString());
    }

    /**
     * url with a ready query ("a=1&b=2") added.
     */
    public static String appendParameters(String url, String params) {
        if (url == null || Utils.isNullString(params)) {
            return url;
        }
        // Only one leading separator is stripped.
        if (params.startsWith("?") || params.startsWith("&")) {
            params = params.substring(1);
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        // "a?x=1#top" with "b=2" gives "a?x=1&b=2#top"; "a?" gives "a?b=2"; "a" gives "a?b=2".
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + separator + params + fragment;
    }
}
