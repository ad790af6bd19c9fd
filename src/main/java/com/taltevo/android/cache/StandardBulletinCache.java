package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.launchpadbase.BulletinsCard;

import java.util.List;

/**
 * The cards of the launchpad's bulletin card views, kept by cache key (one row a card, its JSON).
 */
public class StandardBulletinCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_CACHE_KEY = "cache_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.STANDARD_BULLETINS_CACHE;

    /**
     * Replaces the cards kept under cacheKey.
     */
    public static synchronized void update(Context context, String cacheKey, List<BulletinsCard> cards) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_CACHE_KEY, cacheKey, KEY_JSON, cards);
    }

    public static synchronized void delete(Context context, String cacheKey) {
        context.getContentResolver().delete(CACHE_URI, KEY_CACHE_KEY + " = ?", new String[]{cacheKey});
    }

    /**
     * The cards kept under cacheKey, in their order; empty when none.
     */
    public static synchronized List<BulletinsCard> get(Context context, String cacheKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_CACHE_KEY, cacheKey, KEY_JSON, BulletinsCard.class);
    }
}
