package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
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
     * Replaces the rows kept under apiKey by values, in one call of the provider.
     */
    private static void replace(Context context, String apiKey, ContentValues[] values) {
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    public static synchronized void update(Context context, String apiKey, LaunchPadMoreAction moreAction) {
        ContentValues[] values;
        if (moreAction == null) {
            values = new ContentValues[0];
        } else {
            ContentValues row = new ContentValues();
            row.put(KEY_API_KEY, apiKey);
            row.put(KEY_JSON, GsonHelper.toJson(moreAction));
            values = new ContentValues[]{row};
        }
        replace(context, apiKey, values);
    }

    public static synchronized LaunchPadMoreAction get(Context context, String apiKey) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), LaunchPadMoreAction.class);
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }
}
