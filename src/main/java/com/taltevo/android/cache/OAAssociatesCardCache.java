package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterprisemoment.DashboardResponse;

/**
 * The moments card's dashboard (table_oa_associates_card), kept as JSON by the api key of the request that loaded it.
 */
public class OAAssociatesCardCache {
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "_json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.OA_ASSOCIATES_CARD_CACHE;

    public static synchronized void update(Context context, String apiKey, DashboardResponse value) {
        ContentValues[] values = new ContentValues[value == null ? 0 : 1];
        if (value != null) {
            values[0] = new ContentValues();
            values[0].put(KEY_API_KEY, apiKey);
            values[0].put(KEY_JSON, GsonHelper.toJson(value));
        }
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    /**
     * What is kept under apiKey, or null.
     */
    public static synchronized DashboardResponse query(Context context, String apiKey) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, new String[]{KEY_JSON}, KEY_API_KEY + " = ?", new String[]{apiKey}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return GsonHelper.fromJson(cursor.getString(0), DashboardResponse.class);
            }
        } finally {
            Utils.close(cursor);
        }
        return null;
    }
}
