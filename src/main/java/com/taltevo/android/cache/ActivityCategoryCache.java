package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCategoryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity categories (table_activity_category), kept by the api key of the request that
 * listed them, one row a category in its order.
 */
public class ActivityCategoryCache {
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.ACTIVITY_CATEGORY_CACHE;

    public static synchronized void update(Context context, String apiKey, List<ActivityCategoryDTO> categories) {
        List<ActivityCategoryDTO> list = categories == null ? new ArrayList<ActivityCategoryDTO>() : categories;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(list.get(i)));
        }
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    public static synchronized List<ActivityCategoryDTO> get(Context context, String apiKey) {
        List<ActivityCategoryDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, new String[]{KEY_JSON}, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                ActivityCategoryDTO dto = GsonHelper.fromJson(cursor.getString(0), ActivityCategoryDTO.class);
                if (dto != null) {
                    list.add(dto);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }
}
