package com.taltevo.android.browser.oauth;

import android.text.TextUtils;

/**
 * Builds the signed URL of a sign_suffix page.
 */
public class OauthHelper {

    /**
     * Drops the strategy fragment (so the signed page is not signed again) and appends query to
     * the URL's query, before any hash route. For example ("https://a.example/p?x=1#/home#sign_suffix",
     * "id=7&appKey=k") gives "https://a.example/p?x=1&id=7&appKey=k#/home".
     */
    public static String sign(String url, String query) {
        if (url == null) {
            return null;
        }
        int fragmentIndex = url.lastIndexOf('#');
        String base = fragmentIndex < 0 ? url : url.substring(0, fragmentIndex);
        String hash = "";
        int hashIndex = base.indexOf('#');
        if (hashIndex >= 0) {
            hash = base.substring(hashIndex);
            base = base.substring(0, hashIndex);
        }
        if (!TextUtils.isEmpty(query)) {
            base = base + (base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?") + query;
        }
        return base + hash;
    }
}
