/*
 * Stores one CommunityBizDTO per api key as a JSON row and reads it back, both through CacheUtil's
 * shared JSON-row helpers on the COMMUNITY_BIZ uri; every access is synchronized on the class.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.launchpadbase.CommunityBizDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The community business entry of the launchpad, kept by request api key.
 */
public class CommunityBizCache {

    public static final String TABLE_NAME = "table_community_biz";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    /**
     * login_account and table_version are declared here but neither written nor read by this
     * class.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_API_KEY + " text, "
            + KEY_JSON + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer"
            + ");";

    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.COMMUNITY_BIZ;

    /**
     * Deletes every row under apiKey, then inserts the new one; a null communityBiz only clears
     * the key.
     */
    public static synchronized void deleteOldThenInsertNew(Context context, String apiKey, CommunityBizDTO communityBiz) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, communityBiz);
    }

    /**
     * Returns null when nothing is kept under apiKey; no sort order is given, so among duplicates
     * the first row the query yields wins.
     */
    public static synchronized CommunityBizDTO get(Context context, String apiKey) {
        return CacheUtil.readJson(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, CommunityBizDTO.class);
    }
}
