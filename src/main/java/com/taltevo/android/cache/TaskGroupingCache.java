/*
 * Keeps one grouping map per api key in the cache provider. updateAll wraps the map in a
 * one-element list for CacheUtil.replaceJsonRows, and getGroupingResult reads it back with
 * CacheUtil.readJson as a Map of Byte to Long.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import java.util.Collections;
import java.util.List;

/**
 * The task counts by group (the grouping result) of the task screens, kept by request api key.
 */
public class TaskGroupingCache {

    public static final String TABLE_NAME = "table_task_grouping";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    /**
     * The table also declares login_account and table_version, which nothing in this class writes.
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

    private static final Uri CACHE_URI = CacheProvider.CacheUri.TASK_GROUPING;

    public static synchronized void updateAll(Context context, String apiKey, Map<Byte, Long> groupingResult) {
        // Collections.singletonList accepts null, so a null map is passed as a one-element list
        // holding null.
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, Collections.singletonList(groupingResult));
    }

    /**
     * The counts kept under apiKey, or null.
     */
    public static synchronized Map<Byte, Long> getGroupingResult(Context context, String apiKey) {
        // The TypeToken keeps the Byte key and Long value types. Parsing into a raw Map would give
        // String keys and Double values.
        return CacheUtil.readJson(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, new TypeToken<Map<Byte, Long>>() {
        }.getType());
    }
}
