/*
 * Reads and writes a key's whole set of filter items through the cache provider. get turns each
 * row back into a FilterItem through fromCursor, decoding the stored data into the class the
 * caller passes. updateAll replaces the key's set with a single provider call, or deletes it when
 * the list is empty. fromCursor and toContentValues must agree on which column holds which field.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches launchpad filter items per api key. Each row keeps the item's id and name plus the item's
 * data serialized as JSON.
 */
public class BulletinFilterCache {

    public static final String TABLE_NAME = "table_bulletin_filter_cache";
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" +
            "_id integer primary key autoincrement, " +
            "api_key text, " +
            "id bigint, " +
            "name text, " +
            "json text, " +
            "login_account bigint, " +
            "table_version integer" +
            ");";

    /**
     * This is the filter-specific URI, not the BULLETIN_CACHE one that BulletinCache uses.
     */
    private static final Uri CONTENT_URI = CacheProvider.CacheUri.CONTENT_BULLETIN_FILTER_CACHE;
    /**
     * This order fixes the column indexes used in fromCursor: 2 is id, 3 is name and 4 is json.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",
            "api_key",
            "id",
            "name",
            "json",
    };


    /**
     * cls is the type the stored json is decoded into, so it must match what was saved as
     * item.data. The method returns an empty list when the key has no rows.
     */
    public static List<FilterView.FilterItem> get(Context context, String apiKey, Class<?> cls) {
        List<FilterView.FilterItem> list = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        String where = String.format("%s = ?", "api_key");

        Cursor cursor = null;
        try {
            cursor = resolver.query(CONTENT_URI, PROJECTION, where, new String[]{apiKey}, null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    FilterView.FilterItem item = fromCursor(cursor, cls);
                    list.add(item);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    public static void updateAll(Context context, String apiKey, List<FilterView.FilterItem> list) {
        ContentResolver resolver = context.getContentResolver();

        // The key is an escaped literal rather than a ? argument because CacheUtil.toBundle is
        // given null selection arguments; the same clause also serves the delete branch.
        String where = String.format("%s = %s", "api_key", DatabaseUtils.sqlEscapeString(apiKey));

        // A null or empty list clears the key's rows instead of leaving the old ones in place.
        if (null == list || list.size() == 0) {
            resolver.delete(CONTENT_URI, where, null);
        } else {

            ContentValues[] valuesArr = new ContentValues[list.size()];
            int i = 0;
            for (FilterView.FilterItem item : list) {
                valuesArr[i++] = toContentValues(apiKey, item);
            }

            Bundle bundle = CacheUtil.toBundle(CONTENT_URI, where, null, valuesArr);
            resolver.call(CONTENT_URI, "function_cache", null, bundle);
        }
    }

    private static FilterView.FilterItem fromCursor(Cursor cursor, Class<?> cls) {
        Object data = GsonHelper.fromJson(cursor.getString(4), cls);
        return new FilterView.FilterItem(cursor.getString(3), cursor.getInt(2), data);
    }

    private static ContentValues toContentValues(String apiKey, FilterView.FilterItem item) {
        ContentValues values = new ContentValues();
        values.put("api_key", apiKey);
        values.put("id", Long.valueOf(item.id));
        values.put("name", item.name);
        // Only item.data goes into json; id and name live in their own columns and are not part of
        // the serialized text.
        values.put("json", GsonHelper.toJson(item.data));
        return values;
    }
}
