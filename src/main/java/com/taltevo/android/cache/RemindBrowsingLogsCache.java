package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.remind.dto.RemindBrowsinglogsDTO;

import java.util.List;

/**
 * Who looked at the user's reminders, kept by request api key (one row a log, its JSON).
 */
public class RemindBrowsingLogsCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_BROWSING_LOGS;

    public static synchronized List<RemindBrowsinglogsDTO> getBrowsingLogsDTOS(Context context, String apiKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, RemindBrowsinglogsDTO.class);
    }

    /**
     * The list kept under apiKey replaced by logs.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<RemindBrowsinglogsDTO> logs) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, logs);
    }
}
