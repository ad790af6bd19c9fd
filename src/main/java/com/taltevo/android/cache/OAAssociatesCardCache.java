package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.officeauto.rest.enterprisemoment.DashboardResponse;

/**
 * The moments card's dashboard (table_oa_associates_card), kept as JSON by the api key of the request that loaded it.
 */
public class OAAssociatesCardCache {
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "_json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.OA_ASSOCIATES_CARD_CACHE;

    public static synchronized void update(Context context, String apiKey, DashboardResponse value) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, value);
    }

    /**
     * What is kept under apiKey, or null.
     */
    public static synchronized DashboardResponse query(Context context, String apiKey) {
        return CacheUtil.readJson(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, DashboardResponse.class);
    }
}
