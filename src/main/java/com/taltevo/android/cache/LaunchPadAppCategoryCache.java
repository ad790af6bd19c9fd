package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The app categories of the launchpad's app list, kept by its cache key (one row a category).
 */
public class LaunchPadAppCategoryCache {

    public static final String TABLE_NAME = "table_launchpad_app_category";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_API_KEY + " text, "
            + KEY_JSON + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer"
            + ");";

    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE;

    /**
     * Replaces the rows kept under apiKey by values, in one call of the provider.
     */
    private static void replace(Context context, String apiKey, ContentValues[] values) {
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    public static synchronized void update(Context context, String cacheKey, List<LaunchPadCategoryDTO> categories) {
        List<LaunchPadCategoryDTO> list = categories == null ? new ArrayList<LaunchPadCategoryDTO>() : categories;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, cacheKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(list.get(i)));
        }
        replace(context, cacheKey, values);
    }

    /**
     * The categories kept under cacheKey, in their order; empty when none.
     */
    public static synchronized List<LaunchPadCategoryDTO> getAppCategories(Context context, String cacheKey) {
        List<LaunchPadCategoryDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{cacheKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                LaunchPadCategoryDTO dto = GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), LaunchPadCategoryDTO.class);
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
