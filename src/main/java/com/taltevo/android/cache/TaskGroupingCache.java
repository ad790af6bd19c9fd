package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import java.util.ArrayList;
import java.util.List;

/**
 * The task counts by group (the grouping result) of the task screens, kept by request api key.
 */
public class TaskGroupingCache {

    public static final String TABLE_NAME = "table_task_grouping";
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

    private static final Uri CACHE_URI = CacheProvider.CacheUri.TASK_GROUPING;

    /**
     * Replaces the rows kept under apiKey by values, in one call of the provider.
     */
    private static void replace(Context context, String apiKey, ContentValues[] values) {
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    public static synchronized void updateAll(Context context, String apiKey, Map<Byte, Long> groupingResult) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_JSON, GsonHelper.toJson(groupingResult));
        replace(context, apiKey, new ContentValues[]{values});
    }

    /**
     * The counts kept under apiKey, or null.
     */
    public static synchronized Map<Byte, Long> getGroupingResult(Context context, String apiKey) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), new TypeToken<Map<Byte, Long>>() {
                }.getType());
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }
}
