/*
 * Stores the latest service state response under an api key by passing it to
 * CacheUtil.replaceJsonRow on this cache's URI. No method here reads it back.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.yellowPage.faq.GetLatestServiceStateResponse;

/**
 * The latest service state, kept by request api key as one JSON row.
 */
public class ServiceAllianceExtCache {

    public static final String TABLE_NAME = "table_service_alliance_ext_cache";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.SERVICE_ALLIANCE_EXT_CACHE;

    /**
     * synchronized on the class, so updates made through this class run one at a time.
     */
    public static synchronized void update(Context context, String apiKey, GetLatestServiceStateResponse response) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, response);
    }
}
