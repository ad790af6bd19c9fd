package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.content.ContentValues;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The busy times of a colleague group (the reminder table), kept by request api key (one row a
 * reminder, its JSON).
 */
public class RemindColleagueTableCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_COLLEAGUE_TABLE;

    public static synchronized void updateAll(Context context, String apiKey, List<ColleagueRemindDTO> reminds) {
        int size = reminds == null ? 0 : reminds.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(reminds.get(i)));
        }
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
    }

    public static synchronized List<ColleagueRemindDTO> getColleagueRemindDTOs(Context context, String apiKey) {
        return query(context, apiKey);
    }

    public static synchronized void deleteAll(Context context) {
        context.getContentResolver().delete(CACHE_URI, null, null);
    }

    private static List<ColleagueRemindDTO> query(Context context, String apiKey) {
        List<ColleagueRemindDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                ColleagueRemindDTO dto = GsonHelper.fromJson(cursor.getString(2), ColleagueRemindDTO.class);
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
