/*
 * Holds namespace-level settings in a multi-process MMKV store. Its static block runs on every
 * class load, with no imported flag: it copies the community type from the legacy preferences if
 * present and then removes it, so later loads find nothing to copy.
 */
package com.taltevo.android.app.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class NamespaceMMKV {
    public static final String KEY_COMMUNITY_TYPE = "community_type";

    public static MMKV mmkv = MMKV.mmkvWithID("namespace", MMKV.MULTI_PROCESS_MODE);

    static {
        SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("taltevo_education", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("key_namespace_community_type")) {
            String value = sharedPreferences.getString("key_namespace_community_type", "");
            mmkv.encode(KEY_COMMUNITY_TYPE, value);
        }
        sharedPreferences.edit().remove("key_namespace_community_type").apply();
    }

}
