/*
 * Stores each cached resource's encoding in a private SharedPreferences file, with the url
 * identifier as the key. The presence of that key is what marks a resource as cached.
 */
package com.taltevo.android.browser.cache.webresource;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;

/**
 * Keeps the WebResourceData of each cached resource, keyed by its url identifier.
 */
public class WebResourcePreference {

    /**
     * Changing this name orphans every stored entry, and lookups then treat all cached files as
     * missing.
     */
    private static final String PREF_NAME = "web_resource_cache";

    private static SharedPreferences preferences() {
        return ModuleApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveWebResourceData(WebResourceData data) {
        if (data == null || data.getUrlIdentifier() == null) {
            return;
        }
        // Only the encoding is stored. A null encoding makes putString remove the key, so the
        // resource then reads as never cached.
        preferences().edit().putString(data.getUrlIdentifier(), data.getEncoding()).apply();
    }

    /**
     * Null when the resource was never cached.
     */
    public static WebResourceData getWebResourceData(String urlIdentifier) {
        // contains separates "never cached" from a stored entry whose value reads back null.
        if (urlIdentifier == null || !preferences().contains(urlIdentifier)) {
            return null;
        }
        WebResourceData data = new WebResourceData();
        data.setUrlIdentifier(urlIdentifier);
        data.setEncoding(preferences().getString(urlIdentifier, null));
        return data;
    }
}
