package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.banner.BannerDTO;

import java.util.List;

/**
 * The banners of the launchpad's banner cards, kept by cache key (one row a banner, its JSON).
 */
public class StandardBannerCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_CACHE_KEY = "cache_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_STANDARD_BANNER;

    /**
     * Replaces the banners kept under cacheKey.
     */
    public static synchronized void update(Context context, String cacheKey, List<BannerDTO> banners) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_CACHE_KEY, cacheKey, KEY_JSON, banners);
    }

    public static synchronized void delete(Context context, String cacheKey) {
        context.getContentResolver().delete(CACHE_URI, KEY_CACHE_KEY + " = ?", new String[]{cacheKey});
    }

    /**
     * The banners kept under cacheKey, in their order; empty when none.
     */
    public static synchronized List<BannerDTO> get(Context context, String cacheKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_CACHE_KEY, cacheKey, KEY_JSON, BannerDTO.class);
    }
}
