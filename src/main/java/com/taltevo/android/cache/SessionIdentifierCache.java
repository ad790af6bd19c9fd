package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.SessionIdentifier;
import com.taltevo.android.utils.Utils;

/**
 * Which sessions are hotline conversations: a session identifier with its hotline conversation id
 * and whether this side is the hotline's server.
 */
public class SessionIdentifierCache {

    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_HOT_LINE_CONVERSATION_ID = "hot_line_conversation_id";
    public static final String KEY_HOT_LINE_IS_SERVER = "hot_line_is_server";

    private static final String[] PROJECTION = {KEY_IDENTIFIER, KEY_HOT_LINE_CONVERSATION_ID, KEY_HOT_LINE_IS_SERVER};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.SESSION_IDENTIFIER_CACHE;

    /**
     * The entry of that session, or null when it is not kept.
     */
    public static synchronized SessionIdentifier getSessionIdentifier(Context context, String identifier) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_IDENTIFIER + " = ?", new String[]{identifier}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            SessionIdentifier sessionIdentifier = new SessionIdentifier();
            sessionIdentifier.setIdentifier(cursor.getString(0));
            sessionIdentifier.setHotLineConversationId(cursor.getString(1));
            sessionIdentifier.setHotLineServer(cursor.getInt(2) == 1);
            return sessionIdentifier;
        } finally {
            Utils.close(cursor);
        }
    }
}
