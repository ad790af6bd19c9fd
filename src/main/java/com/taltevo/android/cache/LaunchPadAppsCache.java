/*
 * Caches launchpad apps one row each under a cache key, writing each app's JSON plus item id,
 * name, icon, module and router columns. update sends the cache key selection and all rows in one
 * provider call. getAppList, get and build turn stored JSON back into AppDTO or LaunchPadApp
 * objects, reading only the json column.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.AppDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of a launchpad navigator (table_launchpad_apps), kept by the cache key of the request
 * that listed them, one row an app in its order.
 */
public class LaunchPadAppsCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_CACHE_KEY = "cache_key";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_MODULE_ID = "module_id";
    public static final String KEY_ROUTER = "router";
    public static final String KEY_JSON = "json";

    /**
     * The reads here need only the json column, so the other written columns are not projected.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_CACHE_KEY, KEY_JSON};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.LAUNCHPAD_APPS_CACHE;

    public static synchronized void update(Context context, String cacheKey, List<AppDTO> apps) {
        // A null list becomes empty, so the call still carries zero rows for the key.
        List<AppDTO> list = apps == null ? new ArrayList<AppDTO>() : apps;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AppDTO app = list.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_CACHE_KEY, cacheKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(app));
            // A null element still gets a row with the key and its JSON, but no item, name, icon,
            // module or router values.
            if (app != null) {
                values[i].put(KEY_ITEM_ID, app.getItemId());
                values[i].put(KEY_NAME, app.getName());
                values[i].put(KEY_ICON_URL, app.getIconUrl());
                values[i].put(KEY_MODULE_ID, app.getModuleId());
                values[i].put(KEY_ROUTER, app.getRouter());
            }
        }
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, values);
        // The provider function is passed by its string name.
        context.getContentResolver().call(CACHE_URI, "function_cache", null, bundle);
    }

    /**
     * The apps kept under cacheKey, in their order; empty when none.
     */
    public static synchronized List<AppDTO> getAppList(Context context, String cacheKey, boolean refresh) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_CACHE_KEY, cacheKey, KEY_JSON, AppDTO.class);
    }

    public static List<LaunchPadApp> get(Context context, String cacheKey) {
        return LaunchPadApp.wrap(getAppList(context, cacheKey, false));
    }

    /**
     * The app of the cursor's current row.
     */
    public static LaunchPadApp build(Cursor cursor) {
        // json is looked up by name, so the cursor must include it; the parsed AppDTO is wrapped
        // as a LaunchPadApp.
        return LaunchPadApp.wrap(GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), AppDTO.class));
    }
}
