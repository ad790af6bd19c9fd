/*
 * Caches reminders in a content provider table, each row holding a RemindDTO as JSON plus its id,
 * identifier and the api key of its list. Single reminders are found by the pair id and identifier
 * through MATCH and args, while lists are read and replaced by api key. All reads go through
 * query, which decodes only the JSON column, and all rows are built by toValues. Public methods
 * are synchronized on the class.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.remind.RemindDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders, kept by their request's api key: one row a reminder (its JSON, id and
 * identifier; a reminder is known by both).
 */
public class RemindCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";
    public static final String KEY_REMIND_ID = "remind_id";
    public static final String KEY_REMIND_IDENTIFIER = "remind_identifier";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON, KEY_REMIND_ID, KEY_REMIND_IDENTIFIER};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_CACHE;
    /**
     * Two placeholders; args supplies them in the order id, then identifier.
     */
    private static final String MATCH = KEY_REMIND_ID + " = ? AND " + KEY_REMIND_IDENTIFIER + " = ?";

    public static synchronized void insertItem(Context context, String apiKey, RemindDTO remind) {
        if (remind == null) {
            return;
        }
        // No row is removed first, so calling this twice for one reminder keeps two rows.
        context.getContentResolver().insert(CACHE_URI, toValues(apiKey, remind));
    }

    /**
     * The reminder (id, identifier) replaced by remind where it is kept, under the keys it has;
     * added under apiKey when nothing was kept.
     */
    public static synchronized void updateItem(Context context, String apiKey, Long remindId, String remindIdentifier, RemindDTO remind) {
        if (remind == null) {
            return;
        }
        ContentValues values = toValues(apiKey, remind);
        // Without the api key the update leaves each matched row in its own list; a reminder kept
        // under list A and updated from list B stays in A.
        values.remove(KEY_API_KEY);
        // update returns how many rows changed; zero means the reminder was not kept, so it is
        // inserted instead.
        if (context.getContentResolver().update(CACHE_URI, values, MATCH, args(remindId, remindIdentifier)) == 0) {
            // The api key is put back only here, so a newly inserted row joins the list of apiKey.
            values.put(KEY_API_KEY, apiKey);
            context.getContentResolver().insert(CACHE_URI, values);
        }
    }

    public static synchronized void deleteItemById(Context context, Long remindId, String remindIdentifier) {
        context.getContentResolver().delete(CACHE_URI, MATCH, args(remindId, remindIdentifier));
    }

    public static synchronized RemindDTO getByRemindId(Context context, Long remindId, String remindIdentifier) {
        List<RemindDTO> list = query(context, MATCH, args(remindId, remindIdentifier));
        // When the pair matches several rows, the one with the lowest _id is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized List<RemindDTO> getRemindList(Context context, String apiKey) {
        return query(context, KEY_API_KEY + " = ?", new String[]{apiKey});
    }

    private static String[] args(Long remindId, String remindIdentifier) {
        // String.valueOf turns a null id or identifier into the text "null".
        return new String[]{String.valueOf(remindId), String.valueOf(remindIdentifier)};
    }

    private static ContentValues toValues(String apiKey, RemindDTO remind) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_JSON, GsonHelper.toJson(remind));
        values.put(KEY_REMIND_ID, remind.getId());
        values.put(KEY_REMIND_IDENTIFIER, remind.getRemindIdentifier());
        return values;
    }

    private static List<RemindDTO> query(Context context, String selection, String[] args) {
        List<RemindDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, selection, args, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Index 2 is KEY_JSON in PROJECTION; rows whose JSON yields null are skipped.
                RemindDTO dto = GsonHelper.fromJson(cursor.getString(2), RemindDTO.class);
                if (dto != null) {
                    list.add(dto);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * The list kept under apiKey replaced by reminds.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<RemindDTO> reminds) {
        // A null list gives a zero-length array, so no reminder rows are written for apiKey.
        int size = reminds == null ? 0 : reminds.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = toValues(apiKey, reminds.get(i));
        }
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
    }
}
