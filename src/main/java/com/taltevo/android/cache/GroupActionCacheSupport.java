/*
 * Reads, updates and deletes group member application rows through the cache provider, moving
 * values between table columns and GroupMemberDTO fields by way of a JsonObject. COLUMNS is the
 * one mapping both directions use. getById builds its projection and JSON property names from it,
 * and update picks DTO fields by the same names.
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
import com.taltevo.rest.group.GroupMemberDTO;

/**
 * The group member applications and invitations of the apply list (table_group_member_apply), one
 * row an application under its id.
 */
public class GroupActionCacheSupport {

    public static final String KEY_ID = "id";

    /**
     * Table columns and the GroupMemberDTO fields they hold.
     */
    private static final String[][] COLUMNS = {
            {"group_id", "groupId"}, {"group_name", "groupName"}, {"member_id", "memberId"},
            {"member_role", "memberRole"}, {"member_nickname", "memberNickName"},
            {"member_avatar_url", "memberAvatarUrl"}, {"member_status", "memberStatus"},
            {"inviter_uid", "inviterUid"}, {"inviter_nickname", "inviterNickName"},
            {"inviter_avatar_url", "inviterAvatarUrl"}};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY;

    /**
     * The application of that id, or null.
     */
    public static synchronized GroupMemberDTO getById(Context context, long id) {
        // The projection follows COLUMNS order, so cursor index i lines up with COLUMNS[i].
        String[] projection = new String[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            projection[i] = COLUMNS[i][0];
        }
        // The row's own id is used only to select; it is not among COLUMNS, so it is not read back
        // into the DTO.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, projection, KEY_ID + " = ?", new String[]{String.valueOf(id)}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            JsonObject json = new JsonObject();
            for (int i = 0; i < COLUMNS.length; i++) {
                // NULL columns are left out of the JSON, so their DTO fields stay unset. Every
                // other value goes in as a string (member_status 1 becomes "1") for GsonHelper to
                // map to the field's type.
                if (!cursor.isNull(i)) {
                    json.addProperty(COLUMNS[i][1], cursor.getString(i));
                }
            }
            return GsonHelper.fromJson(json.toString(), GroupMemberDTO.class);
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Writes the member's fields into the rows of its group and member.
     */
    public static synchronized void update(Context context, GroupMemberDTO member) {
        // Round-tripping the DTO through JSON lets fields be read by name. Only primitive values
        // are copied, so null or absent fields and nested objects leave their columns as they
        // were.
        JsonObject json = GsonHelper.fromJson(GsonHelper.toJson(member), JsonObject.class);
        ContentValues values = new ContentValues();
        for (String[] column : COLUMNS) {
            if (json != null && json.has(column[1]) && json.get(column[1]).isJsonPrimitive()) {
                values.put(column[0], json.get(column[1]).getAsString());
            }
        }
        // Rows are matched by group id and member id, not by the row id. When none match, nothing
        // is written and no row is added.
        context.getContentResolver().update(CACHE_URI, values, "group_id = ? AND member_id = ?",
                new String[]{String.valueOf(member.getGroupId()), String.valueOf(member.getMemberId())});
    }

    public static synchronized void deleteById(Context context, long id) {
        context.getContentResolver().delete(CACHE_URI, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
