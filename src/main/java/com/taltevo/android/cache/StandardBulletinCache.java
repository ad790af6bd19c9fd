package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.BulletinsCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the launchpad's bulletin card views, kept by cache key (one row a card, its JSON).
 */
public class StandardBulletinCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_CACHE_KEY = "cache_key";
    public static final String KEY_JSON = "json";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_CACHE_KEY, KEY_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.STANDARD_BULLETINS_CACHE;

    /**
     * Replaces the cards kept under cacheKey.
     */
    public static synchronized void update(Context context, String cacheKey, List<BulletinsCard> cards) {
        int size = cards == null ? 0 : cards.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_CACHE_KEY, cacheKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(cards.get(i)));
        }
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, values));
    }

    public static synchronized void delete(Context context, String cacheKey) {
        context.getContentResolver().delete(CACHE_URI, KEY_CACHE_KEY + " = ?", new String[]{cacheKey});
    }

    /**
     * The cards kept under cacheKey, in their order; empty when none.
     */
    public static synchronized List<BulletinsCard> get(Context context, String cacheKey) {
        List<BulletinsCard> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                BulletinsCard dto = GsonHelper.fromJson(cursor.getString(2), BulletinsCard.class);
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
