package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The scopes the user may send a topic to, in the order the server gave them. The table has no
 * column for the visible region, so each row keeps the whole DTO as JSON in description.
 */
public class TopicSendScopeCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_FORUM_ID = "forum_id";
    public static final String KEY_LEAF_FLAG = "leaf_flag";
    public static final String KEY_DESCRIPTION = "description";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_DESCRIPTION};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE;

    /**
     * Replaces every cached scope by scopes.
     */
    public static synchronized void updateAll(Context context, List<TopicScopeDTO> scopes) {
        int size = scopes == null ? 0 : scopes.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            TopicScopeDTO scope = scopes.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_ID, scope.getId());
            values[i].put(KEY_PARENT_ID, scope.getParentId());
            values[i].put(KEY_NAME, scope.getName());
            values[i].put(KEY_FORUM_ID, scope.getForumId());
            values[i].put(KEY_LEAF_FLAG, scope.getLeafFlag());
            values[i].put(KEY_DESCRIPTION, GsonHelper.toJson(scope));
        }
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CACHE_URI, null, null, values));
    }

    /**
     * The cached scopes in their order; empty when none.
     */
    public static synchronized List<TopicScopeDTO> get(Context context) {
        List<TopicScopeDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, null, null, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                TopicScopeDTO dto = GsonHelper.fromJson(cursor.getString(1), TopicScopeDTO.class);
                if (dto != null) {
                    list.add(dto);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }
}
