package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.BadgeCounterResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's badge counters (unread counts of the launchpad entries), kept by request api key.
 */
public class UserBadgeCounterCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.USER_BADGE_COUNTER;

    /**
     * The counters kept under apiKey, or null.
     */
    public static synchronized BadgeCounterResponse getByApiKey(Context context, String apiKey) {
        List<BadgeCounterResponse> list = query(context, apiKey);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<BadgeCounterResponse> query(Context context, String apiKey) {
        List<BadgeCounterResponse> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                BadgeCounterResponse dto = GsonHelper.fromJson(cursor.getString(2), BadgeCounterResponse.class);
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
