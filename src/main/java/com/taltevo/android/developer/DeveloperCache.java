/*
 * Persists two developer settings, the server base string and the KEY_BUGLY_ENABLE switch, in an
 * MMKV store with the id "developer"; each getter returns the caller's default when its key has
 * not been saved.
 */
package com.taltevo.android.developer;

import com.tencent.mmkv.MMKV;

public class DeveloperCache {

    public static final String KEY_SERVER_BASE = "key_server_base";
    public static final String KEY_BUGLY_ENABLE = "key_bugly_enable";

    private static MMKV store = MMKV.mmkvWithID("developer");

    public static String getServerBase(String defaultVal) {
        return store.decodeString(KEY_SERVER_BASE, defaultVal);
    }

    public static boolean isBuglyEnable(boolean defaultValue) {
        return store.decodeBool(KEY_BUGLY_ENABLE, defaultValue);
    }

    public static void saveServerBase(String serverBase) {
        store.encode(KEY_SERVER_BASE, serverBase);
    }

    public static void setBuglyEnable(boolean crashDetectionEnable) {
        store.encode(KEY_BUGLY_ENABLE, crashDetectionEnable);
    }
}
