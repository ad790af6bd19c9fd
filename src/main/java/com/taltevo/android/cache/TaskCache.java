/*
 * Keeps task lists per api key in the cache provider, one row for each task with its id and JSON.
 * updateAll builds the rows, and replace sends them with the api-key selection in one
 * function_cache call. get reads one list back in _id order, while getTaskById searches by task id
 * across every api key. toList turns a cursor into DTOs and closes it.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generaltask.GeneralTaskDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The task lists of the task screens, kept by their request's api key (one row a task, its JSON).
 */
public class TaskCache {

    public static final String TABLE_NAME = "table_task";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_JSON = "json";

    /**
     * Besides the columns used here, the table also declares login_account and table_version,
     * which no method in this class writes.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_API_KEY + " text, "
            + KEY_TASK_ID + " bigint, "
            + KEY_JSON + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer"
            + ");";

    /**
     * toList finds the json column by name, so its index in this array does not matter there.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_TASK_ID, KEY_JSON};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.TASK;

    /**
     * Replaces the rows kept under apiKey by values, in one call of the provider.
     */
    private static void replace(Context context, String apiKey, ContentValues[] values) {
        // The selection chooses the old rows under apiKey, and values carries their replacements;
        // both go in one Bundle.
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    public static synchronized void updateAll(Context context, String apiKey, List<GeneralTaskDTO> tasks) {
        // A null list becomes an empty array, so replace still runs with zero rows.
        List<GeneralTaskDTO> list = tasks == null ? new ArrayList<GeneralTaskDTO>() : tasks;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            GeneralTaskDTO dto = list.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            // A task without an id is stored with task_id 0, so getTaskById(0) would match it.
            values[i].put(KEY_TASK_ID, dto.getId() == null ? 0 : dto.getId());
            values[i].put(KEY_JSON, GsonHelper.toJson(dto));
        }
        replace(context, apiKey, values);
    }

    /**
     * The tasks kept under apiKey, in the order they came; empty when none.
     */
    public static synchronized List<GeneralTaskDTO> get(Context context, String apiKey) {
        // Sorted by _id, so the tasks come back in the order the rows were written.
        return toList(context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID));
    }

    /**
     * The task with this id from any list, or null.
     */
    public static synchronized GeneralTaskDTO getTaskById(Context context, long taskId) {
        // Newest row first, so when the same task appears in several lists, the copy written last
        // is returned.
        List<GeneralTaskDTO> list = toList(context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_TASK_ID + " = ?",
                new String[]{String.valueOf(taskId)}, KEY_MAIN_ID + " DESC"));
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<GeneralTaskDTO> toList(Cursor cursor) {
        List<GeneralTaskDTO> list = new ArrayList<>();
        try {
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Rows whose JSON parses to null are skipped instead of added as null.
                GeneralTaskDTO dto = GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), GeneralTaskDTO.class);
                if (dto != null) {
                    list.add(dto);
                }
            }
        } finally {
            // Closed in finally, so a parse exception still releases the cursor.
            Utils.close(cursor);
        }
        return list;
    }
}
