/*
 * Caches a colleague group's reminders as one JSON row each, keyed by request api key; writing,
 * reading and clearing all go through the provider at CACHE_URI, the first two by way of the
 * shared CacheUtil helpers.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

import java.util.List;

/**
 * The busy times of a colleague group (the reminder table), kept by request api key (one row a
 * reminder, its JSON).
 */
public class RemindColleagueTableCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_COLLEAGUE_TABLE;

    public static synchronized void updateAll(Context context, String apiKey, List<ColleagueRemindDTO> reminds) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, reminds);
    }

    public static synchronized List<ColleagueRemindDTO> getColleagueRemindDTOs(Context context, String apiKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, ColleagueRemindDTO.class);
    }

    public static synchronized void deleteAll(Context context) {
        // With no selection, this removes the rows of every api key, not only one list.
        context.getContentResolver().delete(CACHE_URI, null, null);
    }
}
