package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.activity.ActivityCategoryDTO;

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
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, categories);
    }

    public static synchronized List<ActivityCategoryDTO> get(Context context, String apiKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, ActivityCategoryDTO.class);
    }
}
