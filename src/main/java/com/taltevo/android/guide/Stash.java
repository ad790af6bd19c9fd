package com.taltevo.android.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The store the guide was kept in before the "guide" MMKV store: objects as JSON in shared
 * preferences, by key. ZlGuide reads it once to move the guide over.
 */
public class Stash {
    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("stash", Context.MODE_PRIVATE);
    }

    /** The object kept under key, or null when there is none or it no longer parses. */
    public static Object getObject(String key, Class<?> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void clear(String key) {
        preferences.edit().remove(key).apply();
    }
}
