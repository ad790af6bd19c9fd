package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.Post;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic lists (table_post_cache), kept by their request's api key: one row a topic, its fields
 * in the table's columns and its view types as Post.wrap chose them. The lists load it through
 * CursorLoaders (PROJECTION, "api_key = ...") and build each row into a Post.
 */
public class PostCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_FORUM_ID = "forum_id";
    public static final String KEY_CONTENT_VIEW_TYPE = "content_view_type";
    public static final String KEY_EMBED_VIEW_TYPE = "embed_view_type";

    /**
     * Each column and the PostDTO field it holds; attachments and commentdtos hold JSON arrays.
     */
    private static final String[][] COLUMNS = {
            {KEY_POST_ID, "id"},
            {KEY_FORUM_ID, "forumId"},
            {"community_id", "communityId"},
            {"creator_uid", "creatorUid"},
            {"crator_display_name", "creatorNickName"},
            {"creator_avatar_url", "creatorAvatarUrl"},
            {"subject", "subject"},
            {"content_type", "contentType"},
            {"content", "content"},
            {"embedded_appid", "embeddedAppId"},
            {"embedded_json", "embeddedJson"},
            {"child_count", "childCount"},
            {"like_count", "likeCount"},
            {"create_time", "createTime"},
            {"attachments", "attachments"},
            {"like_flag", "likeFlag"},
            {"share_url", "shareUrl"},
            {"favorite_flag", "favoriteFlag"},
            {"media_display_flag", "mediaDisplayFlag"},
            {"interact_flag", "interactFlag"},
            {"content_abstract", "contentAbstract"},
            {"show_creator_org_flag", "showCreatorOrgFlag"},
            {"current_org_name", "currentOrgName"},
            {"cover_url", "coverUrl"},
            {"commentdtos", "commentDtos"},
            {"target_tag", "tag"},
            {"recommend_flag", "stickFlag"}
    };

    public static final String[] PROJECTION;

    static {
        PROJECTION = new String[COLUMNS.length + 4];
        PROJECTION[0] = KEY_MAIN_ID;
        PROJECTION[1] = KEY_API_KEY;
        PROJECTION[2] = KEY_CONTENT_VIEW_TYPE;
        PROJECTION[3] = KEY_EMBED_VIEW_TYPE;
        for (int i = 0; i < COLUMNS.length; i++) {
            PROJECTION[i + 4] = COLUMNS[i][0];
        }
    }

    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_POST;

    /**
     * The first page of a list: replaces what is kept under apiKey.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<PostDTO> posts) {
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, toValues(apiKey, posts)));
    }

    /**
     * A further page of a list: added after what is kept under apiKey.
     */
    public static synchronized void incrementUpdate(Context context, String apiKey, List<PostDTO> posts) {
        ContentValues[] values = toValues(apiKey, posts);
        if (values.length > 0) {
            context.getContentResolver().bulkInsert(CACHE_URI, values);
        }
    }

    /**
     * A topic added to the list kept under apiKey (e.g. a new favourite), once.
     */
    public static synchronized void cacheNew(Context context, String apiKey, PostDTO post) {
        if (post == null || post.getId() == null) {
            return;
        }
        context.getContentResolver().delete(CACHE_URI, KEY_API_KEY + " = ? AND " + KEY_POST_ID + " = ?",
                new String[]{apiKey, String.valueOf(post.getId())});
        context.getContentResolver().insert(CACHE_URI, toValues(apiKey, post));
    }

    /**
     * The topic changed (liked, edited): its rows in every list take its new fields.
     */
    public static synchronized void updateItem(Context context, PostDTO post) {
        if (post == null || post.getId() == null) {
            return;
        }
        ContentValues values = toValues(null, post);
        values.remove(KEY_API_KEY);
        context.getContentResolver().update(CACHE_URI, values, KEY_POST_ID + " = ?", new String[]{String.valueOf(post.getId())});
    }

    /**
     * The topic with this id from any list, or null.
     */
    public static synchronized PostDTO getById(Context context, long postId) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_POST_ID + " = ?",
                new String[]{String.valueOf(postId)}, KEY_MAIN_ID + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return toDto(cursor);
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * The topics kept under apiKey, in their order; empty when none.
     */
    public static synchronized List<Post> queryAll(Context context, String apiKey) {
        List<Post> posts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                posts.add(build(cursor));
            }
        } finally {
            Utils.close(cursor);
        }
        return posts;
    }

    /**
     * Removes the topic from the list kept under apiKey (e.g. a favourite cancelled).
     */
    public static synchronized void deleteItemBySence(Context context, String apiKey, Long postId) {
        context.getContentResolver().delete(CACHE_URI, KEY_API_KEY + " = ? AND " + KEY_POST_ID + " = ?",
                new String[]{apiKey, String.valueOf(postId)});
    }

    /**
     * Removes every topic of a forum (the user left its group).
     */
    public static synchronized void deleteByForum(Context context, Long forumId) {
        context.getContentResolver().delete(CACHE_URI, KEY_FORUM_ID + " = ?", new String[]{String.valueOf(forumId)});
    }

    /**
     * Removes a deleted topic from every list.
     */
    public static synchronized void deleteItem(Context context, Long forumId, Long postId) {
        context.getContentResolver().delete(CACHE_URI, KEY_FORUM_ID + " = ? AND " + KEY_POST_ID + " = ?",
                new String[]{String.valueOf(forumId), String.valueOf(postId)});
    }

    public static long getPostId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex(KEY_POST_ID));
    }

    /**
     * The topic of the cursor's current row, with the view types kept for it.
     */
    public static Post build(Cursor cursor) {
        Post post = new Post();
        post.setPostDTO(toDto(cursor));
        post.setContentViewType((byte) cursor.getInt(cursor.getColumnIndex(KEY_CONTENT_VIEW_TYPE)));
        post.setEmbedViewType((byte) cursor.getInt(cursor.getColumnIndex(KEY_EMBED_VIEW_TYPE)));
        return post;
    }

    private static ContentValues[] toValues(String apiKey, List<PostDTO> posts) {
        int size = posts == null ? 0 : posts.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = toValues(apiKey, posts.get(i));
        }
        return values;
    }

    private static ContentValues toValues(String apiKey, PostDTO dto) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        Post post = Post.wrap(dto);
        values.put(KEY_CONTENT_VIEW_TYPE, post.getContentViewType());
        values.put(KEY_EMBED_VIEW_TYPE, post.getEmbedViewType());
        JsonObject json = GsonHelper.newGson().toJsonTree(dto).getAsJsonObject();
        for (String[] column : COLUMNS) {
            JsonElement element = json.get(column[1]);
            if (element == null || element.isJsonNull()) {
                values.putNull(column[0]);
            } else if (element.isJsonPrimitive()) {
                values.put(column[0], element.getAsString());
            } else {
                values.put(column[0], element.toString());
            }
        }
        return values;
    }

    private static PostDTO toDto(Cursor cursor) {
        JsonObject json = new JsonObject();
        for (String[] column : COLUMNS) {
            int index = cursor.getColumnIndex(column[0]);
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            String value = cursor.getString(index);
            if ("attachments".equals(column[0]) || "commentdtos".equals(column[0])) {
                json.add(column[1], JsonParser.parseString(value));
            } else {
                json.add(column[1], new JsonPrimitive(value));
            }
        }
        Gson gson = GsonHelper.newGson();
        return gson.fromJson(json, PostDTO.class);
    }
}
