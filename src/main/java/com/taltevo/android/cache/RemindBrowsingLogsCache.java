package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.remind.dto.RemindBrowsinglogsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Who looked at the user's reminders, kept by request api key (one row a log, its JSON).
 */
public class RemindBrowsingLogsCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_BROWSING_LOGS;

    public static synchronized List<RemindBrowsinglogsDTO> getBrowsingLogsDTOS(Context context, String apiKey) {
        return query(context, apiKey);
    }

    private static List<RemindBrowsinglogsDTO> query(Context context, String apiKey) {
        List<RemindBrowsinglogsDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                RemindBrowsinglogsDTO dto = GsonHelper.fromJson(cursor.getString(2), RemindBrowsinglogsDTO.class);
                if (dto != null) {
                    list.add(dto);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * The list kept under apiKey replaced by logs.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<RemindBrowsinglogsDTO> logs) {
        int size = logs == null ? 0 : logs.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(logs.get(i)));
        }
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
    }
}
