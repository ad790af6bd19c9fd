package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation-push cards of the launchpad, kept by request api key; its views load them with
 * a CursorLoader (PROJECTION, "api_key = ?") and build each row.
 */
public class LaunchPadOPPushCache {

    public static final String TABLE_NAME = "table_launchpad_oppush";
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

    private static final Uri CACHE_URI = CacheProvider.CacheUri.LAUNCHPAD_OPPUSH_CACHE;

    /**
     * Replaces the rows kept under apiKey by values, in one call of the provider.
     */
    private static void replace(Context context, String apiKey, ContentValues[] values) {
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    public static synchronized void insert(Context context, String apiKey, List<OPPushCard> cards) {
        List<OPPushCard> list = cards == null ? new ArrayList<OPPushCard>() : cards;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(list.get(i)));
        }
        replace(context, apiKey, values);
    }

    /**
     * The card of the cursor's current row.
     */
    public static OPPushCard build(Cursor cursor) {
        return GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), OPPushCard.class);
    }
}
