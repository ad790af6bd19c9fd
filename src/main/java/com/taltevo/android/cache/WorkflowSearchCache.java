/*
 * Keeps a keyword history in a content provider table, one row per keyword, with the keyword
 * stored in the json column. incrementUpdate adds a row, getAllItems reads the rows back by
 * descending _id, and deleteAllItems empties the table. All three methods are synchronized on the
 * class, so calls from different threads run one at a time.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow case search history of the signed-in user: one row a keyword, newest first.
 */
public class WorkflowSearchCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_JSON = "json";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.WORKFLOW_SEAERCH;

    public static synchronized List<String> getAllItems(Context context) {
        List<String> items = new ArrayList<>();
        // Column 1 is KEY_JSON because of the PROJECTION order; a null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, null, null, KEY_MAIN_ID + " DESC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                items.add(cursor.getString(1));
            }
        } finally {
            Utils.close(cursor);
        }
        return items;
    }

    public static synchronized void incrementUpdate(Context context, String keyword) {
        ContentValues values = new ContentValues();
        values.put(KEY_JSON, keyword);
        // No check is made for a keyword already stored, so searching the same keyword twice
        // leaves two rows.
        context.getContentResolver().insert(CACHE_URI, values);
    }

    public static synchronized void deleteAllItems(Context context) {
        // A null selection matches, and so deletes, every row.
        context.getContentResolver().delete(CACHE_URI, null, null);
    }
}
