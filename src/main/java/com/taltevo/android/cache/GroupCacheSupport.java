/*
 * Caches GroupDTO objects one row per group id and reads them back by group id, by forum id, or by
 * member status and privacy. toValues turns a group into column values through its Gson JSON tree,
 * and toDto rebuilds a group from a cursor row. Both walk COLUMNS in the same order, and the query
 * projection is built from COLUMNS so cursor index i matches COLUMNS[i]. Every read is sorted by
 * _id.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's groups (table_neighbor_group): one row a group, its fields in the table's columns.
 */
public class GroupCacheSupport {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_OWNING_FORUM_ID = "owning_forum_id";
    public static final String KEY_PRIVATE_FLAG = "private_flag";
    public static final String KEY_MEMBER_STATUS = "member_status";

    /**
     * Each column and the GroupDTO field it holds; the last two hold JSON arrays.
     */
    private static final String[][] COLUMNS = {
            {KEY_GROUP_ID, "id"},
            {KEY_OWNING_FORUM_ID, "owningForumId"},
            {"name", "name"},
            {"alias", "alias"},
            {"avatar", "avatar"},
            {"avatar_url", "avatarUrl"},
            {"description", "description"},
            {KEY_PRIVATE_FLAG, "privateFlag"},
            {"join_policy", "joinPolicy"},
            {"member_count", "memberCount"},
            {"tag", "tag"},
            {"category_id", "categoryId"},
            {"category_name", "categoryName"},
            {KEY_MEMBER_STATUS, "memberStatus"},
            {"member_nick_name", "memberNickName"},
            {"member_role", "memberRole"},
            {"mute_notification_flag", "muteNotificationFlag"},
            {"discriminator", "discriminator"},
            {"is_name_empty_before", "isNameEmptyBefore"},
            {"org_id", "orgId"},
            {"group_info", "groupInfo"},
            {"discussion_group_type", "discussionGroupType"},
            {"crowd_id", "crowdId"},
            {"member_forum_privileges", "memberForumPrivileges"},
            {"group_top_members", "topMembers"}
    };
    /**
     * With 25 entries this is 23, so member_forum_privileges (23) and group_top_members (24) are
     * read back as parsed JSON and every earlier column as a plain string. A new plain column must
     * go above those two.
     */
    private static final int FIRST_JSON_COLUMN = COLUMNS.length - 2;

    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_NGROUP;

    /**
     * Keeps the group: its row is replaced, or added when new.
     */
    public static synchronized void update(Context context, GroupDTO group) {
        // A group without an id cannot be keyed by group_id, so it is dropped without writing.
        if (group == null || group.getId() == null) {
            return;
        }
        ContentValues values = toValues(group);
        String[] args = {String.valueOf(group.getId())};
        // update returns the changed-row count; 0 means the group is not cached yet, so the same
        // values are inserted.
        if (context.getContentResolver().update(CACHE_URI, values, KEY_GROUP_ID + " = ?", args) <= 0) {
            context.getContentResolver().insert(CACHE_URI, values);
        }
    }

    /**
     * @return true when a cached group was deleted.
     */
    public static synchronized boolean deleteByGroupId(Context context, Long groupId) {
        // The delete count tells whether any row with that group id existed.
        return context.getContentResolver().delete(CACHE_URI, KEY_GROUP_ID + " = ?", new String[]{String.valueOf(groupId)}) > 0;
    }

    public static synchronized GroupDTO getByGroupId(Context context, long groupId) {
        List<GroupDTO> groups = query(context, KEY_GROUP_ID + " = ?", new String[]{String.valueOf(groupId)});
        // If several rows share the group id, the one with the lowest _id is returned.
        return groups.isEmpty() ? null : groups.get(0);
    }

    public static synchronized GroupDTO getByForumId(Context context, Long forumId) {
        // A forum id may match more than one row; the lowest _id wins.
        List<GroupDTO> groups = query(context, KEY_OWNING_FORUM_ID + " = ?", new String[]{String.valueOf(forumId)});
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * The groups of this privacy that the user is an active member of.
     */
    public static synchronized List<GroupDTO> getActiveGroup(Context context, GroupPrivacy privacy) {
        // Both codes are compared as strings made with String.valueOf, alongside the stored column
        // text.
        return query(context, KEY_MEMBER_STATUS + " = ? AND " + KEY_PRIVATE_FLAG + " = ?",
                new String[]{String.valueOf(GroupMemberStatus.ACTIVE.getCode()), String.valueOf(privacy.getCode())});
    }

    private static List<GroupDTO> query(Context context, String selection, String[] args) {
        List<GroupDTO> groups = new ArrayList<>();
        String[] projection = new String[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            projection[i] = COLUMNS[i][0];
        }
        Cursor cursor = context.getContentResolver().query(CACHE_URI, projection, selection, args, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                groups.add(toDto(cursor));
            }
        } finally {
            Utils.close(cursor);
        }
        return groups;
    }

    private static ContentValues toValues(GroupDTO group) {
        ContentValues values = new ContentValues();
        // Serializing to a JSON tree lets each field be looked up by its name in COLUMNS.
        JsonObject json = GsonHelper.newGson().toJsonTree(group).getAsJsonObject();
        for (String[] column : COLUMNS) {
            JsonElement element = json.get(column[1]);
            // Null or absent fields write SQL NULL, so an update clears those columns rather than
            // keeping old values.
            if (element == null || element.isJsonNull()) {
                values.putNull(column[0]);
            } else if (element.isJsonPrimitive()) {
                values.put(column[0], element.getAsString());
            } else {
                // Objects and arrays are stored as their JSON text, which toDto parses back for
                // the last two columns.
                values.put(column[0], element.toString());
            }
        }
        return values;
    }

    private static GroupDTO toDto(Cursor cursor) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < COLUMNS.length; i++) {
            if (cursor.isNull(i)) {
                continue;
            }
            String value = cursor.getString(i);
            // Columns from FIRST_JSON_COLUMN on are parsed into JSON trees. Earlier ones go in as
            // string primitives (member_count "12"), and Gson converts them to the field's type.
            json.add(COLUMNS[i][1], i >= FIRST_JSON_COLUMN ? JsonParser.parseString(value) : new JsonPrimitive(value));
        }
        return GsonHelper.newGson().fromJson(json, GroupDTO.class);
    }
}
