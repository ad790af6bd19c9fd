package com.taltevo.android.volley.vendor.tools;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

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

    /**
     * The address an image is cached under: the URL without the named query parameters (those
     * that change between requests of the same image, such as signatures and expiry times). A URL
     * without a query, or an empty list, stays as it is.
     */
    public static String ignoreCacheUrlParams(String url, List<String> ignoreParams) {
        if (url == null || ignoreParams == null || ignoreParams.isEmpty()) {
            return url;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return url;
        }
        int fragmentStart = url.indexOf('#', queryStart);
        String query = fragmentStart < 0 ? url.substring(queryStart + 1) : url.substring(queryStart + 1, fragmentStart);
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (ignoreParams.contains(name)) {
                continue;
            }
            kept.append(kept.length() == 0 ? "" : "&").append(pair);
        }
        StringBuilder sb = new StringBuilder(url.substring(0, queryStart));
        if (kept.length() > 0) {
            sb.append('?').append(kept);
        }
        if (fragmentStart >= 0) {
            sb.append(url.substring(fragmentStart));
        }
        return sb.toString();
    }

    /**
     * The address to fetch an image from for the given display: for a web image that is not asked
     * for raw, the width and height it is shown at (w, h; a null or non-positive one is left out)
     * are added so the server can answer at that size. Other addresses stay as they are.
     */
    public static String fitImageDisplay(Context context, String url, NetworkImageView.Config config, Integer width, Integer height) {
        if (url == null || config == null || config.getType() == NetworkImageView.Config.RAW) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        if (width != null && width > 0) {
            sb.append(separator).append("w=").append(width);
            separator = '&';
        }
        if (height != null && height > 0) {
            sb.append(separator).append("h=").append(height);
        }
        return sb.toString();
    }
}
