/*
 * Reads and upserts group manager request rows through the cache provider, converting between
 * columns and GroupOpRequestDTO fields via a JsonObject. COLUMNS drives both directions. Its first
 * pair maps the DTO's id to op_request_id, which is also the key both methods select by.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupOpRequestDTO;

/**
 * The requests to become a group's manager (table_group_manager_apply), one row a request under
 * its op_request_id.
 */
public class GroupAdminRequestCacheSupport {

    public static final String KEY_OP_REQUEST_ID = "op_request_id";

    /**
     * Table columns and the GroupOpRequestDTO fields they hold.
     */
    private static final String[][] COLUMNS = {
            {"op_request_id", "id"}, {"group_id", "groupId"}, {"group_name", "groupName"},
            {"requestor_uid", "requestorUid"}, {"requestor_name", "requestorName"},
            {"requestor_avatar_url", "requestorAvatarUrl"}, {"requestor_comment", "requestorComment"},
            {"status", "status"}};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY;

    /**
     * The request of that id, or null.
     */
    public static synchronized GroupOpRequestDTO getByRequestId(Context context, long requestId) {
        // The projection follows COLUMNS, so cursor index i is COLUMNS[i]; index 0, op_request_id,
        // fills the DTO's id.
        String[] projection = new String[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            projection[i] = COLUMNS[i][0];
        }
        Cursor cursor = context.getContentResolver().query(CACHE_URI, projection, KEY_OP_REQUEST_ID + " = ?", new String[]{String.valueOf(requestId)}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            JsonObject json = new JsonObject();
            for (int i = 0; i < COLUMNS.length; i++) {
                // NULL columns stay out of the JSON; the rest go in as strings for GsonHelper to
                // map to the DTO's field types.
                if (!cursor.isNull(i)) {
                    json.addProperty(COLUMNS[i][1], cursor.getString(i));
                }
            }
            return GsonHelper.fromJson(json.toString(), GroupOpRequestDTO.class);
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Writes the request's fields into its row, adding the row when there is none; a null request (none kept) writes nothing.
     */
    public static synchronized void update(Context context, GroupOpRequestDTO request) {
        if (request == null) {
            return;
        }
        JsonObject json = GsonHelper.fromJson(GsonHelper.toJson(request), JsonObject.class);
        ContentValues values = new ContentValues();
        for (String[] column : COLUMNS) {
            // Only primitive JSON values are copied; a field that is null or absent is not put, so
            // an update keeps that column's old value.
            if (json != null && json.has(column[1]) && json.get(column[1]).isJsonPrimitive()) {
                values.put(column[0], json.get(column[1]).getAsString());
            }
        }
        String[] args = {String.valueOf(request.getId())};
        // update returns the number of rows changed. Zero means no row has this id yet, so the
        // same values are inserted, including op_request_id when the id was serialized.
        if (context.getContentResolver().update(CACHE_URI, values, KEY_OP_REQUEST_ID + " = ?", args) <= 0) {
            context.getContentResolver().insert(CACHE_URI, values);
        }
    }
}
