/*
 * Stores and reads text drafts through a content provider, with each row keyed by the hash codes
 * of a main key and a sub key and the original key text stored alongside. The single-entry methods
 * treat a null sub key as the empty string and match rows on both hashes. The map methods work on
 * every row under one main key and use the stored sub-key integers directly as SparseArray keys.
 * save and saveMap both delete before inserting, so a write replaces what was stored, and an empty
 * value leaves nothing behind.
 */
package com.taltevo.android.cache.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;

public class Draft {

    private static final Uri draftUri = CacheProvider.CacheUri.CONTENT_DRAFT;

    /**
     * Column order matters: readers take the sub key from index 0 and the content from index 1.
     */
    private static final String[] projectionColumns = new String[]{"cache_sub_key"
            , "cache_content"
    };

    /**
     * Makes the provider return a single row holding the number of matching rows, which hasDraft
     * reads.
     */
    private static final String[] countProjection = new String[] {
            "count(*)"
    };

    public static void del(Context context, String mainKey, String subKey) {
        if (null == subKey) {
            subKey = "";
        }
        // Both keys are compared as their hash codes written out as strings, matching the integers
        // that save stores.
        context.getContentResolver().delete(
                draftUri,
                "cache_main_key=? AND cache_sub_key=?",
                new String[] {
                        String.valueOf(mainKey.hashCode()),
                        String.valueOf(subKey.hashCode())
                }
        );
    }

    public static String get(Context context, String mainKey, String subKey) {
        if (null == subKey) {
            subKey = "";
        }
        Cursor cursor = context.getContentResolver().query(
                draftUri,
                projectionColumns,
                "cache_main_key=? AND cache_sub_key=?",
                new String[] {
                        String.valueOf(mainKey.hashCode()),
                        String.valueOf(subKey.hashCode())
                },
                null
        );

        String content = null;
        if (null != cursor) {
            // Only the first matching row is read; with no match or a null cursor the result stays
            // null.
            if (cursor.moveToFirst()) {
                content = cursor.getString(1);
            }
        }
        Utils.close(cursor);
        return content;
    }

    public static SparseArray<String> getMap(Context context, String mainKey) {
        SparseArray<String> result = new SparseArray<>();
        // The hash is pasted into the selection, so a negative hash gives a clause such as
        // cache_main_key=-42, and no selection arguments are needed.
        Cursor cursor = context.getContentResolver().query(
                draftUri,
                projectionColumns,
                "cache_main_key=" + mainKey.hashCode(),
                null,
                null
        );
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // For rows written by save this is subKey.hashCode(); for rows written by saveMap
                // it is the SparseArray key given there.
                int subKey = cursor.getInt(0);
                String content = cursor.getString(1);
                result.put(subKey, content);
            }
        }
        Utils.close(cursor);
        return result;
    }

    public static boolean hasDraft(Context context, String mainKey) {
        boolean hasDraft = false;
        Cursor cursor = context.getContentResolver().query(
                draftUri,
                countProjection,
                "cache_main_key=" + mainKey.hashCode(),
                null,
                null
        );

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                // count(*) yields one row; a null cursor or an empty result leaves the answer
                // false.
                int count = cursor.getInt(0);
                hasDraft = (count > 0);
            }
        }
        Utils.close(cursor);
        return hasDraft;
    }

    public static void save(Context context, String mainKey, String subKey, String content) {
        if (null == subKey) {
            subKey = "";
        }
        // Deleting first keeps at most one row per key pair through this path, and makes null or
        // empty content act as a plain delete.
        del(context, mainKey, subKey);

        if (TextUtils.isEmpty(content)) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("cache_main_key", mainKey.hashCode());
        contentValues.put("cache_sub_key", subKey.hashCode());
        contentValues.put("cache_main_key_text", mainKey);
        contentValues.put("cache_sub_key_text", subKey);
        contentValues.put("cache_content", content);
        context.getContentResolver().insert(
                draftUri,
                contentValues
        );
    }

    public static void saveMap(Context context, String mainKey, SparseArray<String> map) {
        // All drafts under the main key are cleared first, so the map replaces the whole set
        // instead of merging into it.
        del(context, mainKey);
        if (null == map || map.size() == 0) {
            return;
        }

        ContentValues[] values = new ContentValues[map.size()];
        final int size = map.size();
        for (int i = 0; i < size; i++) {
            String content = map.valueAt(i);
            // Empty entries are skipped, so after the earlier delete those sub keys have no row.
            if (TextUtils.isEmpty(content)) {
                continue;
            }

            ContentValues cv = new ContentValues();
            cv.put("cache_main_key", mainKey.hashCode());
            cv.put("cache_main_key_text", mainKey);
            // Sub keys are stored as given, not hashed, so getMap returns the same keys that were
            // saved here.
            cv.put("cache_sub_key", map.keyAt(i));
            cv.put("cache_content", map.valueAt(i));
            values[i] = cv;
        }
        context.getContentResolver().bulkInsert(draftUri, values);
    }

    /**
     * Removes every sub key under the main key; saveMap calls this before rewriting.
     */
    public static void del(Context context, String mainKey) {
        context.getContentResolver().delete(
                draftUri,
                "cache_main_key=" + mainKey.hashCode(),
                null);
    }

}
