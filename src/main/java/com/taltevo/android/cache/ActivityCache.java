package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;

import java.util.List;

/**
 * The activity lists, kept by their request's api key: one row an activity, its JSON with its
 * activity and post ids. The lists load it through CursorLoaders (PROJECTION, "api_key = ...").
 */
public class ActivityCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";
    public static final String KEY_ACTIVITY_ID = "activity_id";
    public static final String KEY_POST_ID = "post_id";

    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_JSON, KEY_ACTIVITY_ID, KEY_POST_ID};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.ACTIVITY;

    /**
     * The activity of the cursor's current row.
     */
    public static ActivityDTO build(Cursor cursor) {
        return GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), ActivityDTO.class);
    }

    /**
     * The first page of a list: replaces what is kept under apiKey.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<ActivityDTO> activities) {
        ContentValues[] values = toValues(apiKey, activities);
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    /**
     * A further page of a list: added after what is kept under apiKey.
     */
    public static synchronized void incrementUpdate(Context context, String apiKey, List<ActivityDTO> activities) {
        ContentValues[] values = toValues(apiKey, activities);
        if (values.length > 0) {
            context.getContentResolver().bulkInsert(CACHE_URI, values);
        }
    }

    /**
     * The activity changed (signed up, favourite): its rows in every list take the new JSON.
     */
    public static synchronized void updateItem(Context context, ActivityDTO activity) {
        if (activity == null || activity.getActivityId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_JSON, GsonHelper.toJson(activity));
        values.put(KEY_POST_ID, activity.getPostId());
        context.getContentResolver().update(CACHE_URI, values, KEY_ACTIVITY_ID + " = ?",
                new String[]{String.valueOf(activity.getActivityId())});
    }

    /**
     * Removes the activity from the list kept under apiKey.
     */
    public static synchronized void deleteByApiKey(Context context, String apiKey, ActivityDTO activity) {
        if (activity == null || activity.getActivityId() == null) {
            return;
        }
        context.getContentResolver().delete(CACHE_URI, KEY_API_KEY + " = ? AND " + KEY_ACTIVITY_ID + " = ?",
                new String[]{apiKey, String.valueOf(activity.getActivityId())});
    }

    /**
     * Removes the activity from every list.
     */
    public static synchronized void deleteItemByActivityId(Context context, long activityId) {
        context.getContentResolver().delete(CACHE_URI, KEY_ACTIVITY_ID + " = ?", new String[]{String.valueOf(activityId)});
    }

    public static synchronized ActivityDTO getByPostId(Context context, long postId) {
        return queryOne(context.getContentResolver(), KEY_POST_ID, postId);
    }

    public static synchronized ActivityDTO getByActivityId(Context context, long activityId) {
        return queryOne(context.getContentResolver(), KEY_ACTIVITY_ID, activityId);
    }

    private static ActivityDTO queryOne(ContentResolver resolver, String key, long id) {
        Cursor cursor = resolver.query(CACHE_URI, PROJECTION, key + " = ?", new String[]{String.valueOf(id)}, KEY_MAIN_ID + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return build(cursor);
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }

    private static ContentValues[] toValues(String apiKey, List<ActivityDTO> activities) {
        int size = activities == null ? 0 : activities.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            ActivityDTO dto = activities.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(dto));
            values[i].put(KEY_ACTIVITY_ID, dto.getActivityId());
            values[i].put(KEY_POST_ID, dto.getPostId());
        }
        return values;
    }
}
