/*
 * Reads and writes the remind filter setting through the cache content provider, one setting per
 * api key. update hands the bean to CacheUtil.replaceJsonRow under that key. getByApiKey queries
 * the rows with the same api key in _id order and parses the json column of the first one into a
 * RemindFilterSettingBean. Both methods are synchronized on the class, so a read here never
 * overlaps a write from this class.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.remind.RemindFilterSettingBean;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * The remind list's filter setting, kept by the filter-setting request's api key (one row, its
 * JSON).
 */
public class RemindFilterCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    /**
     * The order of this array fixes the cursor indexes used below, so the json column is index 2.
     */
    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_FILTER_SETTINGS;

    public static synchronized void update(Context context, String apiKey, RemindFilterSettingBean bean) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, bean);
    }

    public static synchronized RemindFilterSettingBean getByApiKey(Context context, String apiKey) {
        // Ordered by _id, so if more than one row shares the api key, the earliest written one is
        // read.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            // Returns null when the cursor is null or no row matches the key.
            if (cursor != null && cursor.moveToFirst()) {
                return GsonHelper.fromJson(cursor.getString(2), RemindFilterSettingBean.class);
            }
        } finally {
            // Closed in finally, so the cursor is released on the early return as well.
            Utils.close(cursor);
        }
        return null;
    }
}
