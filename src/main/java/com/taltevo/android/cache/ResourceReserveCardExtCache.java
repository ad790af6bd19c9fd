package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.rentalv2.GetUserClosestBillResponse;

/**
 * The reservation card's closest bills (table_resource_reserve_card_ext_cache), kept as JSON by the api key of the request that loaded it.
 */
public class ResourceReserveCardExtCache {
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.RESOURCE_RESERVE_CARD_EXT_CACHE;

    public static synchronized void update(Context context, String apiKey, GetUserClosestBillResponse value) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, value);
    }

    /**
     * What is kept under apiKey, or null.
     */
    public static synchronized GetUserClosestBillResponse get(Context context, String apiKey) {
        return CacheUtil.readJson(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, GetUserClosestBillResponse.class);
    }
}
