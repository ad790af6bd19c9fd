/*
 * Caches company notices in table_oa_enterprise_notice, scoped by an api key string so that rows
 * stored under different keys stay apart. Writes store some fields in their own columns next to
 * the Gson JSON of the whole notice, and reads rebuild notices only from that JSON. Single notices
 * are upserted by id and api key, and incremental lists go through bulkInsert. A full refresh
 * either deletes everything for the key or passes the rows to the provider's function_cache call.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.notice.MyEnterpriseNoticeDTO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

public class OAEnterpriseNoticeCache {
    /**************    	数据库字段       ***********/
    public static final String TABLE_NAME = "table_oa_enterprise_notice";//公司公告

    /**
     * Scope column: the count, the queries, update and updateAll all filter on it, while delete by
     * id does not.
     */
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_ID = "id"; // 公告id
    public static final String _ID = BaseColumns._ID; // 自增数据id
    public static final String KEY_TITLE = "title"; // 公告标题
    public static final String KEY_SUMMARY = "summary"; // 公告概要
    public static final String KEY_CONTENT = "content"; // 公告内容
    public static final String KEY_CREATE_TIME = "createTime"; // 创建时间
    public static final String KEY_PUBLISHER = "publisher"; // 发布者
    public static final String KEY_SECRET_FLAG = "secretFlag"; // 是否机密
    public static final String KEY_STATUS = "status"; // 公告状态
    public static final String KEY_READ_FLAG = "readFlag"; // 是否已读, 0=未读 1=已读
    public static final String KEY_JSON = "_json"; // json字段


    //@formatter:off
    public static final String SQL_CRATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + BaseColumns._ID + " integer primary key autoincrement, "
            + KEY_API_KEY + " text, "
            + KEY_ID + " bigint, "
            + KEY_TITLE + " text, "
            + KEY_SUMMARY + " text, "
            + KEY_CONTENT + " text, "
            + KEY_CREATE_TIME + " bitint, "
            + KEY_PUBLISHER + " text, "
            + KEY_SECRET_FLAG + " integer, "
            + KEY_STATUS + " integer, "
            + KEY_READ_FLAG + " integer, "
            + KEY_JSON + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer);"
            + " ";
    //@formatter:on

    private static final String[] columnNames = {
            KEY_API_KEY,
            KEY_ID,
            KEY_TITLE,
            KEY_SUMMARY,
            KEY_CONTENT,
            KEY_CREATE_TIME,
            KEY_PUBLISHER,
            KEY_SECRET_FLAG,
            KEY_STATUS,
            KEY_READ_FLAG,
            KEY_JSON,
    };

    public static final Uri URI = CacheProvider.CacheUri.OA_ENTERPRISE_NOTICE_CACHE;

    /**
     * Counts unread notices for the key with getCount on the matching cursor. readFlag is compared
     * as the text '0', and notices stored without a read flag hold 1, so they are never counted.
     * Returns 0 when the provider returns no cursor.
     */
    public static synchronized long queryUnReadCount(Context context, String apiKey){
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_API_KEY + " = '" + apiKey + "'"
                + " AND " + KEY_READ_FLAG + " = '0'";
        Cursor cursor = null;
        long unReadCount = 0L;
        try {
            cursor = resolver.query(URI, columnNames, selection, null, null);
            if (cursor != null) {
                unReadCount = cursor.getCount();
            }
        }finally {
            Utils.close(cursor);
        }
        return unReadCount;
    }

    /**
     * Decodes the notice in the cursor's current row, which the caller must already have moved to.
     * An empty or null _json gives null instead of a parse.
     */
    public static MyEnterpriseNoticeDTO build(Cursor cursor) {
        // @formatter:off
        String json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        // @formatter:on
        if (!TextUtils.isEmpty(json)) {
            Gson gson = GsonHelper.newGson();
            return gson.fromJson(json, MyEnterpriseNoticeDTO.class);
        }
        return null;
    }


    /**
     * Returns every notice stored under the key and skips rows whose JSON is empty; an empty list
     * when nothing matches.
     */
    public static synchronized List<MyEnterpriseNoticeDTO> queryAll(@NotNull Context context, @NotNull String apiKey) {
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_API_KEY + " = '" + apiKey + "'";
        Cursor cursor = null;
        List<MyEnterpriseNoticeDTO> noticeDTOS = new ArrayList<>();
        try {
            cursor = resolver.query(URI, columnNames, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                MyEnterpriseNoticeDTO dto = build(cursor);
                if (dto != null){
                    noticeDTOS.add(dto);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return noticeDTOS;
    }

    /**
     * Finds one notice by id and api key. A null id returns null before any query, and only the
     * first matching row is decoded.
     */
    public static synchronized MyEnterpriseNoticeDTO query(Context context, Long id, String apiKey) {
        if (null == id) {
            return null;
        }
        MyEnterpriseNoticeDTO dto = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ID + " = '" + id
                + "' AND " + KEY_API_KEY + " = '" + apiKey + "'";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(URI, columnNames, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String string = cursor.getString(cursor.getColumnIndex(KEY_JSON));
                dto = GsonHelper.fromJson(string, MyEnterpriseNoticeDTO.class);
            }
        } finally {
            Utils.close(cursor);
        }
        return dto;
    }

    public static synchronized void update(Context context, MyEnterpriseNoticeDTO noticeDTO, @NotNull String apiKey) {
        if (null == noticeDTO) {
            return;
        }
        Long id = 0L;
        if (null != noticeDTO.getId()) {
            id = noticeDTO.getId();
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = toContentValues(noticeDTO, apiKey);
        // Overwrites the id that toContentValues copied from the DTO, so a notice with a null id
        // is stored as 0 and matches the id = '0' selection on the next update.
        contentValues.put(KEY_ID, id);
        String selection = KEY_ID + " = '" + id + "'"
                + " AND " + KEY_API_KEY + " = '" + apiKey + "'";
        Cursor cursor = null;
        try {
            // The lookup and then update-or-insert, run under the class lock, keep one row per id
            // and key for writes made through this method.
            cursor = resolver.query(URI, columnNames, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                resolver.update(URI, contentValues, selection, null);
            } else {
                resolver.insert(URI, contentValues);
            }
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Builds the row for one notice under the given key. createTime is stored as epoch
     * milliseconds taken from the Date, or null.
     */
    public static ContentValues toContentValues(MyEnterpriseNoticeDTO noticeDTO, @NotNull String apiKey) {
        Long id = noticeDTO.getId();
        String title = noticeDTO.getTitle();
        String summary = noticeDTO.getSummary();
        String content = noticeDTO.getContent();
        Long createTime = noticeDTO.getCreateTime() == null ? null : noticeDTO.getCreateTime().getTime();//将时间转换为long类型
        String publisher = noticeDTO.getPublisher();
        Byte secretFlag = noticeDTO.getSecretFlag();
        Byte status = noticeDTO.getStatus();
        // 为空时按已读处理
        Byte readFlag = Byte.valueOf(noticeDTO.getReadFlag() == null ? 1 + "" : noticeDTO.getReadFlag() + "");
        String json = GsonHelper.toJson(noticeDTO);

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_ID, id);
        contentValues.put(KEY_API_KEY, apiKey);
        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_SUMMARY, summary);
        contentValues.put(KEY_CONTENT, content);
        contentValues.put(KEY_CREATE_TIME, createTime);
        contentValues.put(KEY_PUBLISHER, publisher);
        contentValues.put(KEY_SECRET_FLAG, secretFlag);
        contentValues.put(KEY_STATUS, status);
        contentValues.put(KEY_READ_FLAG, readFlag);
        contentValues.put(KEY_JSON, json);
        return contentValues;
    }

    /**
     * Adds a batch through bulkInsert without first looking up existing ids, unlike update. A null
     * or empty list returns before any provider call.
     */
    public static synchronized void incrementUpdate(Context context, String apikey, List<MyEnterpriseNoticeDTO> noticeDTOS) {
        if (noticeDTOS == null || noticeDTOS.size() == 0) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] contentValues = new ContentValues[noticeDTOS.size()];
        for (int i = 0; i < noticeDTOS.size(); i++) {
            contentValues[i] = toContentValues(noticeDTOS.get(i), apikey);
        }
        contentResolver.bulkInsert(URI, contentValues);
    }

    /**
     * Full refresh for the key. A null or empty list deletes every notice under that key;
     * otherwise the rows and the key's selection go to the provider's function_cache call.
     */
    public static synchronized void updateAll(Context context, String apikey, List<MyEnterpriseNoticeDTO> noticeDTOS) {
        ContentResolver contentResolver = context.getContentResolver();
        if (noticeDTOS == null || noticeDTOS.size() == 0) {
            contentResolver.delete(URI, KEY_API_KEY + " = '" + apikey + "'", null);
        } else {
            ContentValues[] contentValues = new ContentValues[noticeDTOS.size()];
            for (int i = 0; i < noticeDTOS.size(); i++) {
                contentValues[i] = toContentValues(noticeDTOS.get(i), apikey);
            }
            // @formatter:on
            String selection = KEY_API_KEY + " = '" + apikey + "'";
            // @formatter:off
            Bundle bundle = CacheUtil.toBundle(URI, selection, null, contentValues);
            // @formatter:on
            contentResolver.call(URI, "function_cache", null, bundle);
        }
    }

    /**
     * Deletes by notice id alone, so it removes rows with that id under every api key; returns the
     * provider's count of deleted rows.
     */
    public static synchronized int delete(Context context, long modelId) {
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_ID + " = '" + modelId + "'";
        return resolver.delete(URI, selection, null);
    }
}
