/*
 * Keeps one draft text per conversation identifier in the provider and reads the newest back as a
 * ConversationDraft. update sends the identifier selection together with zero or one row in a
 * single provider call. getEditTextCache queries by the same identifier.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.ConversationDraft;
import com.taltevo.android.utils.Utils;

/**
 * The text left unsent in each conversation's input, by session identifier.
 */
public class ConversationEditCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_EDIT_TEXT = "edit_text";
    public static final String KEY_EDIT_TEXT_TIME = "edit_text_time";

    /**
     * getEditTextCache reads index 1 as the text and index 2 as the time; _id at index 0 is
     * projected for the sort.
     */
    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_EDIT_TEXT, KEY_EDIT_TEXT_TIME};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONVERSATION_EDIT_TEXT_CACHE;

    /**
     * Keeps text as the conversation's draft, stamped now; an empty text drops the draft.
     */
    public static synchronized void update(Context context, String identifier, String text) {
        ContentValues[] values;
        if (Utils.isNullString(text)) {
            // Sending no rows under the identifier selection is what removes the draft.
            values = new ContentValues[0];
        } else {
            ContentValues row = new ContentValues();
            row.put(KEY_IDENTIFIER, identifier);
            row.put(KEY_EDIT_TEXT, text);
            // The stamp is wall-clock milliseconds since the epoch at the moment of saving.
            row.put(KEY_EDIT_TEXT_TIME, System.currentTimeMillis());
            values = new ContentValues[]{row};
        }
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CACHE_URI, KEY_IDENTIFIER + " = ?", new String[]{identifier}, values));
    }

    /**
     * The conversation's draft, or null when there is none.
     */
    public static synchronized ConversationDraft getEditTextCache(Context context, String identifier) {
        // Sorting by _id descending puts the highest _id first, so if several rows share the
        // identifier only that one is returned.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_IDENTIFIER + " = ?", new String[]{identifier}, KEY_MAIN_ID + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new ConversationDraft(cursor.getString(1), cursor.getLong(2));
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }
}
