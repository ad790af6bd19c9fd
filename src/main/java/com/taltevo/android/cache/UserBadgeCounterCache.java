package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.message.rest.messaging.BadgeCounterResponse;

import java.util.List;

/**
 * The user's badge counters (unread counts of the launchpad entries), kept by request api key.
 */
public class UserBadgeCounterCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.USER_BADGE_COUNTER;

    /**
     * The counters kept under apiKey replaced by response (none kept when it is null).
     */
    public static synchronized void update(Context context, String apiKey, BadgeCounterResponse response) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, response);
    }

    /**
     * The counters kept under apiKey, or null (none are kept without a key: a signed-out user's).
     */
    public static synchronized BadgeCounterResponse getByApiKey(Context context, String apiKey) {
        if (apiKey == null) {
            return null;
        }
        List<BadgeCounterResponse> list = CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, BadgeCounterResponse.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
