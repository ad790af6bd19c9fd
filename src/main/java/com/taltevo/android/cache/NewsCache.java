/*
 * Stores news lists in a content provider table, one row per News with each field in its own
 * column, grouped by api key and tag. updateAll hands the provider a bundle holding the selection
 * of old rows and the new rows. incrementUpdate deletes rows of matching tokens and then
 * bulk-inserts. build turns a caller's cursor row back into a News, and getNewsCountByApiKey
 * counts a group. toContentValues and build are the two directions of one mapping, so a column
 * changed in one must change in the other.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.newsfeed.News;

import java.sql.Timestamp;
import java.util.List;

/**
 * The news lists, kept by request api key and tag in table_news_cache (created by CacheDBHelper).
 * The news screens load it through CursorLoaders with PROJECTION and read rows back with build.
 */
public class NewsCache {

    /**
     * These names are the table's column names, used both when writing in toContentValues and when
     * reading in build.
     */
    public static final String TABLE_NAME = "table_news_cache";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TITLE = "title";
    public static final String KEY_RELEASE_TIME = "release_time";
    public static final String KEY_COVER_URL = "cover_url";
    public static final String KEY_CONTENT_URL = "content_url";
    public static final String KEY_TOP_FLAG = "top_flag";
    public static final String KEY_LIKE_FLAG = "like_flag";
    public static final String KEY_LIKE_COUNT = "like_count";
    public static final String KEY_VIEW_COUNT = "view_count";

    /**
     * build reads every column listed here; on a cursor that lacks one, getColumnIndex gives -1
     * for it.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_API_KEY, KEY_TAG, KEY_TOKEN, KEY_TITLE,
            KEY_RELEASE_TIME, KEY_COVER_URL, KEY_CONTENT_URL, KEY_TOP_FLAG, KEY_LIKE_FLAG, KEY_LIKE_COUNT, KEY_VIEW_COUNT};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_NEWS_CACHE;

    /**
     * Two placeholders, so the arguments must come in the order apiKey, then tag.
     */
    private static final String SELECTION_KEY_TAG = KEY_API_KEY + " = ? AND " + KEY_TAG + " = ?";

    /**
     * Replaces every entry kept under apiKey and tag by list, in one call of the provider.
     */
    public static synchronized void updateAll(Context context, String apiKey, String tag, List<News> list) {
        // The bundle carries the selection, its arguments and the new rows together.
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, SELECTION_KEY_TAG, new String[]{apiKey, tag},
                toContentValues(apiKey, tag, list));
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null, bundle);
    }

    /**
     * Adds list (a later page) to the entries kept under apiKey and tag; an entry of the same token
     * is replaced.
     */
    public static synchronized void incrementUpdate(Context context, String apiKey, String tag, List<News> list) {
        ContentResolver resolver = context.getContentResolver();
        // A null list deletes nothing, and toContentValues then gives an empty array to
        // bulkInsert.
        if (list != null) {
            for (News news : list) {
                // A third placeholder is added for the token, so the arguments are apiKey, tag,
                // token; for tokens a and b with a already kept, a's old row goes and both are
                // inserted, leaving a once.
                resolver.delete(CACHE_URI, SELECTION_KEY_TAG + " AND " + KEY_TOKEN + " = ?",
                        new String[]{apiKey, tag, news.newsToken});
            }
        }
        // Runs after all the deletes, so a token that was already kept is not left twice.
        resolver.bulkInsert(CACHE_URI, toContentValues(apiKey, tag, list));
    }

    public static synchronized int getNewsCountByApiKey(Context context, String apiKey, String tag) {
        // Only _id is projected because only the number of rows is used.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, new String[]{KEY_MAIN_ID}, SELECTION_KEY_TAG,
                new String[]{apiKey, tag}, null);
        try {
            // A null cursor counts as zero entries.
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * The news of the cursor's current row (a cursor over PROJECTION).
     */
    public static News build(Cursor cursor) {
        News news = new News();
        news.newsToken = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
        news.title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
        String releaseTime = cursor.getString(cursor.getColumnIndex(KEY_RELEASE_TIME));
        // The time is kept as epoch milliseconds in text, so "1500" gives Timestamp(1500); a value
        // Utils.isNullString accepts gives null, and non-numeric text makes Long.parseLong throw.
        news.publishTime = Utils.isNullString(releaseTime) ? null : new Timestamp(Long.parseLong(releaseTime));
        news.coverUri = cursor.getString(cursor.getColumnIndex(KEY_COVER_URL));
        news.newsUrl = cursor.getString(cursor.getColumnIndex(KEY_CONTENT_URL));
        // The helpers keep a stored NULL as null instead of turning it into a number.
        news.topFlag = getByte(cursor, KEY_TOP_FLAG);
        news.likeFlag = getByte(cursor, KEY_LIKE_FLAG);
        news.likeCount = getLong(cursor, KEY_LIKE_COUNT);
        news.viewCount = getLong(cursor, KEY_VIEW_COUNT);
        return news;
    }

    private static Byte getByte(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getInt is narrowed to a byte, so a stored 300 would come back as 44.
        return cursor.isNull(index) ? null : (byte) cursor.getInt(index);
    }

    private static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static ContentValues[] toContentValues(String apiKey, String tag, List<News> list) {
        // A null list gives a zero-length array, so no row is written.
        ContentValues[] values = new ContentValues[list == null ? 0 : list.size()];
        for (int i = 0; i < values.length; i++) {
            News news = list.get(i);
            ContentValues row = new ContentValues();
            row.put(KEY_API_KEY, apiKey);
            row.put(KEY_TAG, tag);
            row.put(KEY_TOKEN, news.newsToken);
            row.put(KEY_TITLE, news.title);
            // kept as epoch milliseconds, so build gives back the same time
            row.put(KEY_RELEASE_TIME, news.publishTime == null ? null : String.valueOf(news.publishTime.getTime()));
            row.put(KEY_COVER_URL, news.coverUri);
            row.put(KEY_CONTENT_URL, news.newsUrl);
            // ContentValues takes the boxed Byte and Long as they are, so a null flag or count is
            // stored as NULL.
            row.put(KEY_TOP_FLAG, news.topFlag);
            row.put(KEY_LIKE_FLAG, news.likeFlag);
            row.put(KEY_LIKE_COUNT, news.likeCount);
            row.put(KEY_VIEW_COUNT, news.viewCount);
            values[i] = row;
        }
        return values;
    }
}
