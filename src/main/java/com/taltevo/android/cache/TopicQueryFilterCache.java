/*
 * Keeps forum topic filters per scene token as plain columns rather than as JSON. updateAll maps
 * each DTO to a row and sends the rows, with the scene-token selection, in one function_cache
 * call. get reads the rows back in _id order and rebuilds each DTO by letting Gson bind a JSON
 * object built from the columns.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum topic filters of a scene (table_topic_query_filter), kept by scene token.
 */
public class TopicQueryFilterCache {
    public static final String KEY_ID = "id";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_ACTION_URL = "action_url";
    public static final String KEY_DEFAULT_FLAG = "default_flag";
    public static final String KEY_LEAF_FLAG = "leaf_flag";
    public static final String KEY_SCENE_TOKEN = "scene_token";

    /**
     * The scene token is used only as the selection and is not read back; get relies on indexes 0
     * to 4 in this order.
     */
    private static final String[] PROJECTION = {KEY_ID, KEY_PARENT_ID, KEY_ACTION_URL, KEY_DEFAULT_FLAG, KEY_LEAF_FLAG};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER;

    /**
     * Replaces the filters kept under the scene token.
     */
    public static synchronized void updateAll(Context context, String sceneToken, List<TopicFilterDTO> filters) {
        // A null list gives an empty array, so the provider call still goes out with just the
        // selection.
        int size = filters == null ? 0 : filters.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            TopicFilterDTO dto = filters.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_SCENE_TOKEN, sceneToken);
            values[i].put(KEY_ID, dto.getId());
            values[i].put(KEY_PARENT_ID, dto.getParentId());
            values[i].put(KEY_ACTION_URL, dto.getActionUrl());
            values[i].put(KEY_DEFAULT_FLAG, dto.getDefaultFlag());
            values[i].put(KEY_LEAF_FLAG, dto.getLeafFlag());
        }
        // The scene-token selection and the new rows go to the provider together in one Bundle.
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_SCENE_TOKEN + " = ?", new String[]{sceneToken}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    /**
     * The filters kept under the scene token, in their order; empty when none.
     */
    public static synchronized List<TopicFilterDTO> get(Context context, String sceneToken) {
        List<TopicFilterDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION,
                KEY_SCENE_TOKEN + " = ?", new String[]{sceneToken}, "_id");
        try {
            while (cursor != null && cursor.moveToNext()) {
                JsonObject json = new JsonObject();
                // isNull is checked so that a NULL column becomes JSON null rather than the 0 that
                // getLong would give.
                json.addProperty("id", cursor.isNull(0) ? null : cursor.getLong(0));
                json.addProperty("parentId", cursor.isNull(1) ? null : cursor.getLong(1));
                json.addProperty("actionUrl", cursor.getString(2));
                // The flags are narrowed to byte: a stored 1 becomes the byte 1, and NULL stays
                // null.
                json.addProperty("defaultFlag", cursor.isNull(3) ? null : (byte) cursor.getInt(3));
                json.addProperty("leafFlag", cursor.isNull(4) ? null : (byte) cursor.getInt(4));
                // Gson binds the properties to TopicFilterDTO by name; one DTO is added per row.
                list.add(GsonHelper.fromJson(json.toString(), TopicFilterDTO.class));
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }
}
