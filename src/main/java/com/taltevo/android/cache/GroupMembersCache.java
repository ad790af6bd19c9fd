/*
 * Caches group member pages under a request api key, storing each member as JSON plus member id
 * and nickname columns. update either replaces the key's rows or appends a page. build reads a
 * member back from a cursor row, and getMemberIds lists ids in _id order.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupMemberDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group as the member list pages bring them, kept under the request's api key.
 */
public class GroupMembersCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_MEMBER_NICKNAME = "member_nickname";
    public static final String KEY_MEMBER_JSON = "member_json";

    /**
     * getMemberIds reads index 2, so member_id must stay third.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_MEMBER_ID, KEY_MEMBER_NICKNAME, KEY_MEMBER_JSON};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.GROUP_MEMBERS_CACHE;

    /**
     * Adds a page of members under apiKey; the first page (clearOld) replaces what was kept there.
     */
    public static synchronized void update(Context context, List<GroupMemberDTO> members, String apiKey, boolean clearOld) {
        int size = members == null ? 0 : members.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            GroupMemberDTO member = members.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_MEMBER_ID, member.getMemberId());
            values[i].put(KEY_MEMBER_NICKNAME, member.getMemberNickName());
            values[i].put(KEY_MEMBER_JSON, GsonHelper.toJson(member));
        }
        // The first page goes through the provider's cache call with the api_key selection, even
        // when it is empty; later pages are appended.
        if (clearOld) {
            context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null,
                    CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
        } else if (size > 0) {
            context.getContentResolver().bulkInsert(CACHE_URI, values);
        }
    }

    /**
     * The member of the cursor's current row (a PROJECTION row).
     */
    public static GroupMemberDTO build(Cursor cursor) {
        // The column is found by name, so this reads any cursor that selected member_json.
        return GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_JSON)), GroupMemberDTO.class);
    }

    /**
     * The ids of the members kept under apiKey, as strings.
     */
    public static synchronized ArrayList<String> getMemberIds(Context context, String apiKey) {
        ArrayList<String> ids = new ArrayList<>();
        // Sorted by _id, so ids come back in stored order: pages [7, 12] then [30] give "7", "12",
        // "30".
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_API_KEY + " = ?", new String[]{apiKey}, KEY_MAIN_ID);
        try {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(String.valueOf(cursor.getLong(2)));
            }
        } finally {
            Utils.close(cursor);
        }
        return ids;
    }
}
