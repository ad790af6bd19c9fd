/*
 * Keeps one launchpad layout row per cache key in the cache provider and rebuilds a
 * LaunchPadLayoutDTO from it. update flattens the DTO into columns: the version comes from its
 * Gson tree, and the groups and displayName come out of its layout JSON. It compares those columns
 * with the stored row and replaces the row through function_cache only when something differs.
 * getLayoutDto reverses this, putting the stored groups array into layoutJson and the display name
 * into name. getLayoutGroup and getLaunchPadLayoutDisplayName build on that. Every method is
 * synchronized on the class, so update's read, compare and write steps do not interleave with the
 * other methods here.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchpad layouts, one row a layout by its request's cache key: its id, version, groups
 * (the layout JSON's groups array, as its readers take a List of ItemGroupDTO), display name (the
 * layout JSON's displayName), background colour and type.
 */
public class StandardLaunchPadLayoutCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_CACHE_KEY = "cache_key";
    public static final String KEY_LAYOUT_ID = "layout_id";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_GROUP_JSON = "group_json";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_BG_COLOR = "bg_color";
    public static final String KEY_TYPE = "type";

    /**
     * The cursor indexes below follow this order: 2 layout id, 3 version, 4 groups, 5 display
     * name, 6 background colour, 7 type.
     */
    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_CACHE_KEY, KEY_LAYOUT_ID, KEY_VERSION_CODE, KEY_GROUP_JSON,
            KEY_DISPLAY_NAME, KEY_BG_COLOR, KEY_TYPE};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTENT_STANDARD_LAUNCHPAD_LAYOUT;

    /**
     * Keeps the layout under cacheKey; true when what is kept changed. A null layout (no newer
     * one from the server) changes nothing.
     */
    public static synchronized boolean update(Context context, String cacheKey, LaunchPadLayoutDTO layout) {
        if (layout == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_CACHE_KEY, cacheKey);
        values.put(KEY_LAYOUT_ID, layout.getId());
        // The version is read by the name versionCode from the layout's Gson tree. If it is absent
        // or JSON null, no version value is put.
        JsonElement version = GsonHelper.newGson().toJsonTree(layout).getAsJsonObject().get("versionCode");
        if (version != null && !version.isJsonNull()) {
            values.put(KEY_VERSION_CODE, version.getAsLong());
        }
        // The layout JSON is parsed only to lift out groups and displayName; when the parse gives
        // null, both stay null.
        JsonObject layoutJson = GsonHelper.fromJson(layout.getLayoutJson(), JsonObject.class);
        JsonElement groups = layoutJson == null ? null : layoutJson.get("groups");
        JsonElement displayNameElement = layoutJson == null ? null : layoutJson.get("displayName");
        // groups is kept as its raw JSON text, so the stored value is the whole array string that
        // getLayoutGroup later parses.
        String groupJson = groups == null || groups.isJsonNull() ? null : groups.toString();
        String displayName = displayNameElement == null || displayNameElement.isJsonNull() ? null : displayNameElement.getAsString();
        values.put(KEY_GROUP_JSON, groupJson);
        values.put(KEY_DISPLAY_NAME, displayName);
        values.put(KEY_BG_COLOR, layout.getBgColor());
        values.put(KEY_TYPE, layout.getType());

        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, null);
        try {
            // Every column is compared as text. Numeric columns are read as long and turned into
            // strings, which matches getAsString of the value put above: a stored id 12 and a new
            // id 12 both give "12". A NULL column equals only a null new value. If all six match,
            // the row is unchanged.
            if (cursor != null && cursor.moveToFirst()
                    && TextUtils.equals(cursor.isNull(2) ? null : String.valueOf(cursor.getLong(2)), values.getAsString(KEY_LAYOUT_ID))
                    && TextUtils.equals(cursor.isNull(3) ? null : String.valueOf(cursor.getLong(3)), values.getAsString(KEY_VERSION_CODE))
                    && TextUtils.equals(cursor.getString(4), groupJson)
                    && TextUtils.equals(cursor.getString(5), displayName)
                    && TextUtils.equals(cursor.getString(6), layout.getBgColor())
                    && TextUtils.equals(cursor.isNull(7) ? null : cursor.getString(7), layout.getType() == null ? null : String.valueOf(layout.getType()))) {
                // Nothing changed, so the method returns false without calling the provider.
                return false;
            }
        } finally {
            Utils.close(cursor);
        }
        // The cache-key selection and this single row are sent in one provider call, so this key's
        // row is replaced by the new one.
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, new ContentValues[]{values}));
        return true;
    }

    /**
     * The kept layout, or null: its layoutJson is the groups array, its name the display name.
     */
    public static synchronized LaunchPadLayoutDTO getLayoutDto(Context context, String cacheKey) {
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Builds a JSON object using the DTO's property names and lets Gson bind it. NULL
            // numeric columns are left out rather than read as 0.
            JsonObject json = new JsonObject();
            if (!cursor.isNull(2)) {
                json.addProperty("id", cursor.getLong(2));
            }
            if (!cursor.isNull(3)) {
                json.addProperty("versionCode", cursor.getLong(3));
            }
            // The stored groups array text becomes layoutJson, not the full layout JSON the server
            // sent.
            json.addProperty("layoutJson", cursor.getString(4));
            // The display name taken from the layout JSON comes back as the DTO's name.
            json.addProperty("name", cursor.getString(5));
            json.addProperty("bgColor", cursor.getString(6));
            if (!cursor.isNull(7)) {
                json.addProperty("type", cursor.getInt(7));
            }
            return GsonHelper.newGson().fromJson(json, LaunchPadLayoutDTO.class);
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * The groups of the kept layout; empty when none is kept or its JSON does not parse.
     */
    public static synchronized List<ItemGroupDTO> getLayoutGroup(Context context, String cacheKey) {
        LaunchPadLayoutDTO layout = getLayoutDto(context, cacheKey);
        List<ItemGroupDTO> groups = null;
        // layoutJson here holds the groups array written by update, so it parses directly as a
        // list of ItemGroupDTO.
        if (layout != null && !Utils.isNullString(layout.getLayoutJson())) {
            try {
                groups = GsonHelper.newGson().fromJson(layout.getLayoutJson(), new TypeToken<List<ItemGroupDTO>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // A malformed stored value is logged and treated as having no groups.
                e.printStackTrace();
            }
        }
        return groups == null ? new ArrayList<ItemGroupDTO>() : groups;
    }

    public static synchronized String getLaunchPadLayoutDisplayName(Context context, String cacheKey) {
        LaunchPadLayoutDTO layout = getLayoutDto(context, cacheKey);
        return layout == null ? null : layout.getName();
    }

    /**
     * The version of the kept layout, or null (the server then sends the whole layout).
     */
    public static synchronized Long getLaunchPadLayoutVersion(Context context, String cacheKey) {
        // Reads only the version column, without building the whole DTO.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_CACHE_KEY + " = ?", new String[]{cacheKey}, null);
        try {
            // A missing row or a NULL version gives null, not 0.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(3)) {
                return cursor.getLong(3);
            }
            return null;
        } finally {
            Utils.close(cursor);
        }
    }
}
