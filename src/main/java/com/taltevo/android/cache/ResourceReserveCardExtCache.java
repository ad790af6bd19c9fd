package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.GetUserClosestBillResponse;

/**
 * The reservation card's closest bills (table_resource_reserve_card_ext_cache), kept as JSON by the api key of the request that loaded it.
 */
public class ResourceReserveCardExtCache {
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.RESOURCE_RESERVE_CARD_EXT_CACHE;

    public static synchronized void update(Context context, String apiKey, GetUserClosestBillResponse value) {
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
    public static synchronized GetUserClosestBillResponse get(Context context, String apiKey) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, new String[]{KEY_JSON}, KEY_API_KEY + " = ?", new String[]{apiKey}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return GsonHelper.fromJson(cursor.getString(0), GetUserClosestBillResponse.class);
            }
        } finally {
            Utils.close(cursor);
        }
        return null;
    }
}
