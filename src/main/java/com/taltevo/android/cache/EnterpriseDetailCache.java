/*
 * Stores a list of enterprise detail objects as JSON rows under an api key by passing it to
 * CacheUtil.replaceJsonRows with the api_key and json column names.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;

import java.util.List;

/**
 * The enterprise details last listed, kept by request api key, one JSON row each.
 */
public class EnterpriseDetailCache {

    public static final String TABLE_NAME = "table_enterprise";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.ENTERPRISE_DETAIL_CACHE;

    /**
     * dtos is a wildcard list, so no element type is checked here.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<?> dtos) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, dtos);
    }
}
