package com.taltevo.android.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one SharedPreferences file, named by prefName as this class loads. A subclass
 * that sets prefName in its static block (BrowserPerferences) loads later and moves no key: every
 * key, whichever class it goes through, is kept in this one file for the whole run.
 */
public class BasePreferences {

    protected static String prefName = "base_preferences";

    private static final String FILE_NAME = prefName;

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
