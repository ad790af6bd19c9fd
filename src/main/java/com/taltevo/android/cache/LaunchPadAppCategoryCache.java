/*
 * Stores launchpad app categories as JSON rows under a cache key and reads them back, both through
 * CacheUtil with the api_key and json columns. The cache key is written into the column named
 * api_key.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;

import java.util.List;

/**
 * The app categories of the launchpad's app list, kept by its cache key (one row a category).
 */
public class LaunchPadAppCategoryCache {

    public static final String TABLE_NAME = "table_launchpad_app_category";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    /**
     * Yields "CREATE TABLE IF NOT EXISTS table_launchpad_app_category(_id integer primary key
     * autoincrement, api_key text, json text, login_account bigint, table_version integer);".
     * Running it again on an existing table does nothing.
     */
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

    public static synchronized void update(Context context, String cacheKey, List<LaunchPadCategoryDTO> categories) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, cacheKey, KEY_JSON, categories);
    }

    /**
     * The categories kept under cacheKey, in their order; empty when none.
     */
    public static synchronized List<LaunchPadCategoryDTO> getAppCategories(Context context, String cacheKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, cacheKey, KEY_JSON, LaunchPadCategoryDTO.class);
    }
}
