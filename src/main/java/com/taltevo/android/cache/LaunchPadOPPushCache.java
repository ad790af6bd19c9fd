package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.OPPushCard;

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

    public static synchronized void insert(Context context, String apiKey, List<OPPushCard> cards) {
        CacheUtil.replaceJsonRows(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, cards);
    }

    /**
     * The card of the cursor's current row.
     */
    public static OPPushCard build(Cursor cursor) {
        return GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), OPPushCard.class);
    }
}
