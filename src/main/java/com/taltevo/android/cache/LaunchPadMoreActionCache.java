/*
 * Stores one LaunchPadMoreAction per api key as a JSON row and reads it back, both through
 * CacheUtil with the api_key and json column names.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" entry of a launchpad card group (its title, router and module), kept by api key.
 */
public class LaunchPadMoreActionCache {

    public static final String TABLE_NAME = "table_launchpad_more_action";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    /**
     * Builds a five-column table: _id autoincrement key, api_key and json as text, login_account
     * bigint and table_version integer. IF NOT EXISTS lets the statement run again on an existing
     * table.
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

    private static final Uri CACHE_URI = CacheProvider.CacheUri.LAUNCHPAD_MORE_ACTION;

    /**
     * A single object is written per key through replaceJsonRow, not a list.
     */
    public static synchronized void update(Context context, String apiKey, LaunchPadMoreAction moreAction) {
        CacheUtil.replaceJsonRow(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, moreAction);
    }

    public static synchronized LaunchPadMoreAction get(Context context, String apiKey) {
        return CacheUtil.readJson(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, LaunchPadMoreAction.class);
    }
}
