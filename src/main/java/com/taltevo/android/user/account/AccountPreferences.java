/*
 * Keeps the user's personal-center settings as a raw JSON string in a multi-process MMKV store and
 * parses that string on each read.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.personal_center.ListActivePersonalCenterSettingsResponse;
import com.tencent.mmkv.MMKV;

/**
 * 缓存用户设置数据
 */
public class AccountPreferences {

    /**
     * 用户设置item key
     */
    public static final String KEY_ACCOUNT_CONFIG = "key_account_config";


    private static final MMKV accountStore;
    static {
        accountStore = MMKV.mmkvWithID("account", MMKV.MULTI_PROCESS_MODE);
        // 适配旧 preference 缓存
        SharedPreferences prefs = ModuleApplication.getContext().getSharedPreferences("shared_account_prefs", Context.MODE_PRIVATE);
        accountStore.importFromSharedPreferences(prefs);
        prefs.edit().clear().apply();
    }

    /**
     * The saved string is stored without checks, so callers must handle a null result.
     */
    public static @Nullable ListActivePersonalCenterSettingsResponse getAccountConfig() {
        return GsonHelper.fromJson(accountStore.decodeString(KEY_ACCOUNT_CONFIG, ""), ListActivePersonalCenterSettingsResponse.class);
    }

    public static void saveAccountConfig(String response) {
        accountStore.encode(KEY_ACCOUNT_CONFIG, response);
    }

}
