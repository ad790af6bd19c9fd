package com.taltevo.android.vendor.module.aclink.main.shake.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.vendor.module.aclink.main.shake.model.ShakeConfig;

/**
 * Keeps the shake-to-open setting in SharedPreferences: whether shaking opens a door, and the
 * Bluetooth address of the door it opens.
 */
public class SharedPreferenceManager {

    private static final String PREFS_NAME = "aclink_shake_config";
    private static final String KEY_SHAKE = "shake";
    private static final String KEY_MAC_ADDRESS = "mac_address";

    private static SharedPreferences preferences() {
        return ModuleApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved setting; shaking off and no door until one is saved. */
    public static ShakeConfig getShakeConfig() {
        SharedPreferences preferences = preferences();
        return new ShakeConfig(preferences.getBoolean(KEY_SHAKE, false),
                preferences.getString(KEY_MAC_ADDRESS, ""));
    }

    /** Saves the setting and returns it as saved. */
    public static ShakeConfig saveShakeConfig(boolean shake, String macAddress) {
        preferences().edit()
                .putBoolean(KEY_SHAKE, shake)
                .putString(KEY_MAC_ADDRESS, macAddress)
                .apply();
        return new ShakeConfig(shake, macAddress);
    }
}
