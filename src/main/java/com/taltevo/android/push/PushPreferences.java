/*
 * Stores the device's push identifier under a single key in the MMKV store "push". Class loading
 * imports the legacy "shared_push" SharedPreferences into that store and then empties them, so
 * later loads import nothing.
 */
package com.taltevo.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class PushPreferences {

    public final static String KEY_PUSH_IDENTIFY = "pref_key_push_identify";

    private static MMKV kvStore = MMKV.mmkvWithID("push");

    static {
        SharedPreferences sharedPref = ModuleApplication.getContext().getSharedPreferences("shared_push", Context.MODE_PRIVATE);
        kvStore.importFromSharedPreferences(sharedPref);
        sharedPref.edit().clear().apply();
    }

    public static String getPushIdentify() {
        // Returns an empty string, never null, when nothing has been saved.
        return kvStore.decodeString(KEY_PUSH_IDENTIFY, "");
    }

    public static void savePushIdentify(String pushIdentify) {
        kvStore.encode(KEY_PUSH_IDENTIFY, pushIdentify);
    }
}
