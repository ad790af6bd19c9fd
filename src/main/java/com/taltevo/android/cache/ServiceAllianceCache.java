package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;

import java.util.List;

/**
 * The service alliance enterprises of the page last loaded, kept by request api key, one JSON row each.
 */
public class ServiceAllianceCache {

    public static final String TABLE_NAME = "table_service_alliance";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.SERVICE_ALLIANCE_CACHE;

    public static synchronized void update(Context context, String apiKey, List<?> dtos) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, dtos);
    }
}
