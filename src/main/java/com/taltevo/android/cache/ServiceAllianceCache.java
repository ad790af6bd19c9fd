package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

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

    public static synchronized void update(Context context, String apiKey, List<?> dtos) {
        ContentValues[] values = new ContentValues[dtos == null ? 0 : dtos.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toContentValues(apiKey, dtos.get(i));
        }
        replace(context, apiKey, values);
    }
}
