package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.remind.dto.RemindRedBadgeDTO;

import java.util.List;

/**
 * The red badges (unseen changes) of the reminders, kept by request api key (one row a badge, its JSON).
 */
public class RemindRedBadgesCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_RED_BADGES;

    public static synchronized List<RemindRedBadgeDTO> getRemindRedBadges(Context context, String apiKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, RemindRedBadgeDTO.class);
    }

    /**
     * The list kept under apiKey replaced by badges.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<RemindRedBadgeDTO> badges) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, badges);
    }
}
