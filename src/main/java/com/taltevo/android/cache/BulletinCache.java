/*
 * Caches announcements per api key, one row per announcement, with its ids copied into columns for
 * filtering and the full AnnouncementDTO kept as JSON. updateAll hands the provider a whole list
 * for a key through ContentResolver.call, incrementUpdate appends rows with bulkInsert, and
 * updateItem rewrites every cached copy of one announcement. Readers decode the JSON column
 * through build, which expects a cursor laid out like PROJECTION. The synchronized writers share
 * the class lock, so they do not interleave with each other within one process.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.bulletin.Bulletin;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.announcement.AnnouncementDTO;

import java.util.ArrayList;
import java.util.List;

public class BulletinCache {
    private static final String TAG = BulletinCache.class.getName();

    public static final String TABLE_NAME = "table_bulletin_cache";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_BULLETIN_ID = "bulletin_id";
    public static final String KEY_BULLETIN_UUID = "bulletin_uuid";
    public static final String KEY_CREATOR_UID = "creator_uid";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_JSON = "json";

    public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" +
            KEY_MAIN_ID + " integer primary key autoincrement, " +
            KEY_API_KEY + " text, " +
            KEY_BULLETIN_ID + " bigint, " +
            KEY_BULLETIN_UUID + " bigint, " +
            KEY_CREATOR_UID + " bigint, " +
            KEY_COMMUNITY_ID + " bigint, " +
            KEY_JSON + " text, " +
            "login_account bigint, " +
            "table_version integer" +
            "); ";

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_API_KEY,
            KEY_BULLETIN_ID,
            KEY_BULLETIN_UUID,
            KEY_CREATOR_UID,
            KEY_COMMUNITY_ID,
            KEY_JSON,
    };

    /**
     * Column 6 is json only under PROJECTION's order; a null cursor yields null.
     */
    public static Bulletin build(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        return Bulletin.wrap(GsonHelper.fromJson(cursor.getString(6), AnnouncementDTO.class));
    }

    /**
     * Column 2 is bulletin_id under PROJECTION; a null cursor yields 0.
     */
    public static long getBulletinId(Cursor cursor) {
        if (null == cursor) {
            return 0;
        }
        return cursor.getLong(2);
    }

    /**
     * Collects the DTO of every row cached under apiKey, in provider order. The result is an empty
     * list, never null, when nothing matches or the query returns no cursor.
     */
    public static List<AnnouncementDTO> getAllByApiKey(Context context, String apiKey) {
        ContentResolver resolver = context.getContentResolver();

        List<AnnouncementDTO> dtos = new ArrayList<>();
        Cursor cursor = null;
        try {

            String where = String.format("%s = ?", KEY_API_KEY);
            cursor = resolver.query(CacheProvider.CacheUri.BULLETIN_CACHE, PROJECTION, where, new String[]{apiKey}, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    dtos.add(build(cursor).getAnnouncementDTO());
                }
            }

        } finally {
            Utils.close(cursor);
        }

        return dtos;
    }

    /**
     * Refreshes one announcement everywhere it is cached. The first query finds every row with
     * this id and reads only api_key, so column 0 is that key. Each row is then rewritten with
     * values built for its own key, which keeps rows under different keys apart. A null dto or id
     * does nothing.
     */
    public static synchronized void updateItem(Context context, AnnouncementDTO dto) {
        if (null == dto
                || null == dto.getId()) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();

        String where = String.format("%s = %s", KEY_BULLETIN_ID, dto.getId());
        Cursor cursor = null;
        try {
            cursor = resolver.query(CacheProvider.CacheUri.BULLETIN_CACHE, new String[] { KEY_API_KEY }, where, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ContentValues values = toContentValues(dto, cursor.getString(0));
                    where = String.format("%s = %s AND %s = ?", KEY_BULLETIN_ID, dto.getId(), KEY_API_KEY);
                    resolver.update(CacheProvider.CacheUri.BULLETIN_CACHE, values, where, new String[]{cursor.getString(0)});
                }
            }
        } finally {
            Utils.close(cursor);
        }

    }

    /**
     * Looks up the id across all api keys and returns the DTO from the first matching row. Returns
     * null for a null id or when no row matches.
     */
    public static AnnouncementDTO getByBulletinId(Context context, Long bulletinId) {
        AnnouncementDTO dto;
        if (null == bulletinId) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();

        String where = String.format("%s = %s", KEY_BULLETIN_ID, bulletinId);
        Cursor cursor = null;
        try {
            cursor = resolver.query(CacheProvider.CacheUri.BULLETIN_CACHE, PROJECTION, where, null, null);
            if (null != cursor && cursor.moveToNext()) {
                dto = build(cursor).getAnnouncementDTO();
                return dto;
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Deletes the announcement from every api key's cache and logs how many rows were removed.
     */
    public static void deleteByBulletinId(Context context, long bulletinId) {
        ContentResolver resolver = context.getContentResolver();
        String where = String.format("%s = %s", KEY_BULLETIN_ID, bulletinId);
        int count = resolver.delete(CacheProvider.CacheUri.BULLETIN_CACHE, where, null);
        ELog.d(TAG, "deleteItem, count = " + count);
    }

    /**
     * Narrower than deleteByBulletinId: only rows matching both the announcement id and the
     * community id are removed.
     */
    public static void deleteItem(Context context, long bulletinId, long communityId) {
        ContentResolver resolver = context.getContentResolver();
        String where = String.format("%s = %s AND %s = %s",
                KEY_BULLETIN_ID, bulletinId,
                KEY_COMMUNITY_ID, communityId);
        int count = resolver.delete(CacheProvider.CacheUri.BULLETIN_CACHE, where, null);
        ELog.d(TAG, "deleteItem, count = " + count);
    }

    /**
     * Removes the announcement only from the given key's rows; the id is formatted into the clause
     * while the key is bound as an argument.
     */
    public static void deleteItemByApiKey(Context context, String apiKey, long bulletinId) {
        ContentResolver resolver = context.getContentResolver();
        String where = String.format("%s = %s AND %s = ?",
                KEY_BULLETIN_ID, bulletinId,
                KEY_API_KEY);
        resolver.delete(CacheProvider.CacheUri.BULLETIN_CACHE, where, new String[]{apiKey});
    }

    /**
     * A null or empty list deletes every row for the key. Otherwise each DTO becomes a row. The
     * key's where clause and the rows are then packed into a Bundle and sent to the provider's
     * function_cache call, which decides how to apply them.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<AnnouncementDTO> dtoList) {
        ContentResolver resolver = context.getContentResolver();

        if (null == dtoList
                || dtoList.size() == 0) {
            resolver.delete(CacheProvider.CacheUri.BULLETIN_CACHE, KEY_API_KEY + " = ?", new String[]{apiKey});
        } else {

            ContentValues[] valuesArr = new ContentValues[dtoList.size()];
            for (int i=0; i<dtoList.size(); i++) {
                AnnouncementDTO dto = dtoList.get(i);
                ContentValues values = toContentValues(dto, apiKey);
                valuesArr[i] = values;
            }

            // The where clause travels inside the Bundle with no selection arguments, so the key
            // is quoted with sqlEscapeString instead of being bound as a ? placeholder.
            String where = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(apiKey);
            Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.BULLETIN_CACHE, where, null, valuesArr);
            resolver.call(CacheProvider.CacheUri.BULLETIN_CACHE, "function_cache", null, bundle);
        }
    }

    /**
     * Adds rows for the given DTOs under apiKey through bulkInsert. No existing rows are removed
     * here, and a null or empty list does nothing.
     */
    public static synchronized void incrementUpdate(Context context, String apiKey, List<AnnouncementDTO> dtoList) {
        if (null == dtoList || dtoList.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();

        ContentValues[] valuesArr = new ContentValues[dtoList.size()];

        for (int i=0; i<dtoList.size(); i++) {
            AnnouncementDTO dto = dtoList.get(i);
            ContentValues values = toContentValues(dto, apiKey);
            valuesArr[i] = values;
        }
        resolver.bulkInsert(CacheProvider.CacheUri.BULLETIN_CACHE, valuesArr);
    }

    /**
     * Maps a DTO to a row: the id fields get their own columns for use in where clauses, and the
     * whole DTO is also serialized into json, which is what build reads back.
     */
    public static ContentValues toContentValues(AnnouncementDTO dto, String apiKey) {
        ContentValues values = new ContentValues();
        values.put(BulletinCache.KEY_API_KEY, apiKey);
        values.put(BulletinCache.KEY_BULLETIN_ID, dto.getId());
        values.put(BulletinCache.KEY_BULLETIN_UUID, dto.getUuid());
        values.put(BulletinCache.KEY_CREATOR_UID, dto.getCreatorUid());
        values.put(BulletinCache.KEY_COMMUNITY_ID, dto.getCommunityId());
        values.put(BulletinCache.KEY_JSON, GsonHelper.toJson(dto));
        return values;
    }


}
