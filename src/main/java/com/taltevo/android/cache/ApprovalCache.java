/*
 * Keeps one approval form template and the form's filled-in values per api key in the app's cache
 * provider, each stored as JSON text. update writes a key's row, and the two query methods read
 * back the first matching row and decode one column each. delete removes a key's rows. All calls
 * go through the ContentResolver against the same approval cache URI, so the column index
 * constants must stay in step with PROJECTION.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormDTO;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ApprovalCache {

    public static final String TABLE_NAME = "table_approval";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_TEMPLATE_JSON = "template_json";
    public static final String KEY_FORM_VALUES_JSON = "form_values_json";

    /**
     * The login_account and table_version columns are declared in the schema but are never read or
     * written by this class, and PROJECTION leaves them out.
     */
    public static final String SQL_CREATE_TABLE= "create table if not exists " + TABLE_NAME + " (" +
            KEY_MAIN_ID + " integer primary key autoincrement, " +
            KEY_API_KEY + " text, " +
            KEY_TEMPLATE_JSON + " text, " +
            KEY_FORM_VALUES_JSON + " text, " +
            "login_account bigint, " +
            "table_version integer" +
            ");";

    /**
     * These are positions within PROJECTION, not within the table, so reordering PROJECTION
     * without changing them makes getString read the wrong column.
     */
    public static final int _MAIN_ID = 0;
    public static final int _API_KEY = 1;
    public static final int _TEMPLATE_JSON = 2;
    public static final int _FORM_VALUES_JSON = 3;

    public static final String[] PROJECTION = {
            KEY_MAIN_ID,
            KEY_API_KEY,
            KEY_TEMPLATE_JSON,
            KEY_FORM_VALUES_JSON
    };

    /**
     * Removes every row whose api_key matches and returns the provider's deleted-row count; the
     * key is bound as a selection argument rather than spliced into the SQL.
     */
    public static synchronized int delete(Context context, String apiKey) {
        ContentResolver resolver = context.getContentResolver();
        final StringBuilder where = new StringBuilder();
        where.append(KEY_API_KEY);
        where.append(" = ");
        where.append("?");

        try {

            return resolver.delete(CacheProvider.CacheUri.APPROVAL_CACHE, where.toString(), new String[]{apiKey});
        } finally {
            Utils.close(null);
        }
    }

    /**
     * Returns null when no row matches or when the stored form values column is empty; otherwise
     * returns the map decoded from the first matching row.
     */
    public static Map<String, String> queryFormValues(Context context, String apiKey) {
        Map<String, String> map = null;
        ContentResolver resolver = context.getContentResolver();
        final StringBuilder where = new StringBuilder();
        where.append(KEY_API_KEY);
        where.append(" = ");
        where.append("?");

        Cursor cursor = null;
        try {

            cursor = resolver.query(CacheProvider.CacheUri.APPROVAL_CACHE, PROJECTION, where.toString(), new String[]{apiKey}, null);
            if (cursor != null
                    && cursor.moveToNext()) {

                String json = cursor.getString(_FORM_VALUES_JSON);
                if (!TextUtils.isEmpty(json)) {
                    // An anonymous TypeToken subclass keeps the HashMap<String, String> type
                    // arguments that a plain class literal would lose to erasure, so Gson knows
                    // the map's key and value types.
                    map = GsonHelper.newGson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }

            }

        } finally {
            Utils.close(cursor);
        }

        return map;
    }

    /**
     * Does the same lookup as queryFormValues but reads the template column; null means either no
     * row for the key or a row stored without a template.
     */
    public static GeneralFormDTO queryTemplate(Context context, String apiKey) {
        GeneralFormDTO template = null;
        ContentResolver resolver = context.getContentResolver();
        final StringBuilder where = new StringBuilder();
        where.append(KEY_API_KEY);
        where.append(" = ");
        where.append("?");

        Cursor cursor = null;
        try {

            cursor = resolver.query(CacheProvider.CacheUri.APPROVAL_CACHE, PROJECTION, where.toString(), new String[]{apiKey}, null);
            if (cursor != null
                    && cursor.moveToNext()) {

                String templateJson = cursor.getString(_TEMPLATE_JSON);
                if (!TextUtils.isEmpty(templateJson)) {
                    template = GsonHelper.fromJson(templateJson, GeneralFormDTO.class);
                }
            }

        } finally {
            Utils.close(cursor);
        }

        return template;
    }

    /**
     * Works as an upsert keyed by api key: a query first checks for an existing row, then either
     * update or insert runs. The method is synchronized so two calls in this process cannot both
     * see no row and insert twice. A null template or map leaves that column out of the values, so
     * an update keeps the stored JSON; for example, update(ctx, k, null, map) on an existing row
     * changes only form_values_json.
     */
    public static synchronized void update(Context context, String apiKey, GeneralFormDTO template, Map<String, String> map) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        if (template != null) {
            values.put(KEY_TEMPLATE_JSON, GsonHelper.toJson(template));
        }
        if (map != null) {
            values.put(KEY_FORM_VALUES_JSON, GsonHelper.toJson(map));
        }

        ContentResolver contentResolver = context.getContentResolver();
        final StringBuilder where = new StringBuilder();
        where.append(KEY_API_KEY);
        where.append(" = ");
        where.append("?");
        final String[] whereArgs = new String[]{apiKey};

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.APPROVAL_CACHE, PROJECTION, where.toString(), whereArgs, null);
            if (cursor != null
                    && cursor.moveToNext()) {

                contentResolver.update(CacheProvider.CacheUri.APPROVAL_CACHE, values, where.toString(), whereArgs);
            } else {
                contentResolver.insert(CacheProvider.CacheUri.APPROVAL_CACHE, values);
            }
        } finally {
            Utils.close(cursor);
        }
    }

}
