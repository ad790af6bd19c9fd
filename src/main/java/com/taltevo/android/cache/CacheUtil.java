package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache helpers: the Bundle of a bulk write through CacheProvider's "function_cache" call, the
 * JSON rows kept under a key, the network cache's folder and the free space left.
 */
public class CacheUtil {

    /**
     * The extras CacheProvider.call reads: delete what selection matches under uri, then insert
     * values.
     */
    public static Bundle toBundle(Uri uri, String selection, String[] selectionArgs, ContentValues[] values) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putString("selection", selection);
        bundle.putStringArray("selectionArgs", selectionArgs);
        bundle.putParcelableArray("contentValues", values);
        return bundle;
    }

    /**
     * Replaces the rows kept under keyColumn = key by one row an item (key and the item's JSON in
     * jsonColumn; none when items is null), in one call of the provider.
     */
    public static void replaceJsonRows(Context context, Uri uri, String keyColumn, String key, String jsonColumn, List<?> items) {
        ContentValues[] values = new ContentValues[items == null ? 0 : items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put(keyColumn, key);
            values[i].put(jsonColumn, GsonHelper.toJson(items.get(i)));
        }
        context.getContentResolver().call(uri, CacheProvider.FUNCTION_CACHE, null,
                toBundle(uri, keyColumn + " = ?", new String[]{key}, values));
    }

    /**
     * Replaces the rows kept under keyColumn = key by value's JSON row (no row when value is null).
     */
    public static void replaceJsonRow(Context context, Uri uri, String keyColumn, String key, String jsonColumn, Object value) {
        replaceJsonRows(context, uri, keyColumn, key, jsonColumn, value == null ? null : Collections.singletonList(value));
    }

    /**
     * The JSON of the first row kept under keyColumn = key read into type, or null when none.
     */
    public static <T> T readJson(Context context, Uri uri, String keyColumn, String key, String jsonColumn, Type type) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{jsonColumn}, keyColumn + " = ?", new String[]{key}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? GsonHelper.<T>fromJson(cursor.getString(0), type) : null;
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * The JSON rows kept under keyColumn = key, in their order, each read into type (those read as
     * null left out); empty when none.
     */
    public static <T> List<T> readJsonList(Context context, Uri uri, String keyColumn, String key, String jsonColumn, Class<T> type) {
        List<T> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{jsonColumn}, keyColumn + " = ?", new String[]{key}, "_id");
        try {
            while (cursor != null && cursor.moveToNext()) {
                T item = GsonHelper.fromJson(cursor.getString(0), type);
                if (item != null) {
                    list.add(item);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * The folder of the network layer's disk cache, created if missing.
     */
    public static String generateCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "volley");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The bytes free to the app on its storage (external when mounted), 0 when it can't be read.
     */
    public static long diskFreeToUse() {
        try {
            File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
