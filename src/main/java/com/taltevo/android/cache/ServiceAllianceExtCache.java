package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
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
     * Replaces the rows kept under apiKey by values, in one call of the provider.
     */
    private static void replace(Context context, String apiKey, ContentValues[] values) {
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null, bundle);
    }

    private static ContentValues toContentValues(String apiKey, Object dto) {
        ContentValues row = new ContentValues();
        row.put(KEY_API_KEY, apiKey);
        row.put(KEY_JSON, GsonHelper.toJson(dto));
        return row;
    }

    public static synchronized void update(Context context, String apiKey, GetLatestServiceStateResponse response) {
        ContentValues[] values = response == null ? new ContentValues[0]
                : new ContentValues[]{toContentValues(apiKey, response)};
        replace(context, apiKey, values);
    }
}
