package com.taltevo.android.volley.vendor.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the REST layer: the server base and API prefix that requests are sent to, the
 * session token and the content (upload) server, kept in their own preferences file.
 */
public final class NetworkSdkPreferences {

    private static final String PREFERENCES_NAME = "network_sdk_preferences";

    private static final String KEY_SERVER_BASE = "pref_key_server_base";
    private static final String KEY_PREFIX = "pref_key_prefix";
    private static final String KEY_CACHE_DIR = "pref_key_cache_dir";
    private static final String KEY_TOKEN = "pref_key_token";
    private static final String KEY_CONTENT_SERVER = "pref_key_content_server";

    private static String serverBase;
    private static String prefix;

    private NetworkSdkPreferences() {
    }

    /**
     * Points requests at {@code serverBase}; API paths set through setApi go under {@code prefix}.
     * The cache directory is where RestRequestManager keeps its disk cache, under external storage.
     */
    public static void initialize(Context context, String serverBase, String prefix, String cacheDir) {
        NetworkSdkPreferences.serverBase = serverBase;
        NetworkSdkPreferences.prefix = prefix;
        if (context != null) {
            getPreferences(context).edit()
                    .putString(KEY_SERVER_BASE, serverBase)
                    .putString(KEY_PREFIX, prefix)
                    .putString(KEY_CACHE_DIR, cacheDir)
                    .apply();
        }
    }

    public static String getPrefix() {
        return prefix;
    }

    /**
     * The address of an API path: the server base and the path, joined by one "/". A full address
     * (one with a scheme) is returned as it is.
     */
    public static String getUrl(String api) {
        if (api == null) {
            api = "";
        }
        if (api.contains("://") || serverBase == null) {
            return api;
        }
        StringBuilder sb = new StringBuilder(serverBase);
        boolean baseSlash = serverBase.endsWith("/");
        boolean apiSlash = api.startsWith("/");
        if (baseSlash && apiSlash) {
            sb.append(api.substring(1));
        } else {
            if (!baseSlash && !apiSlash) {
                sb.append('/');
            }
            sb.append(api);
        }
        return sb.toString();
    }

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        saveString(context, KEY_TOKEN, token);
    }

    public static String getContentServer(Context context) {
        return getString(context, KEY_CONTENT_SERVER, null);
    }

    public static void saveContentServer(Context context, String contentServer) {
        saveString(context, KEY_CONTENT_SERVER, contentServer);
    }

    /**
     * Keeps the session a logon gave: its token and its content server.
     */
    public static void logonSuccess(Context context, String token, String contentServer) {
        getPreferences(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_CONTENT_SERVER, contentServer)
                .apply();
    }

    /**
     * Drops the session token; later requests go out without one.
     */
    public static void offLine(Context context) {
        getPreferences(context).edit().remove(KEY_TOKEN).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
