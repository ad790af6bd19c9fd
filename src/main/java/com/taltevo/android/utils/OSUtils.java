package com.taltevo.android.utils;

import android.text.TextUtils;

import com.taltevo.android.utils.notchtools.helper.SystemProperties;

/**
 * Which vendor system the device runs.
 */
public class OSUtils {

    /**
     * True on Xiaomi's MIUI (it sets ro.miui.ui.version.name).
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(SystemProperties.getInstance().get("ro.miui.ui.version.name"));
    }
}
