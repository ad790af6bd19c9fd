/*
 * Stores the notification sound and vibration settings in an MMKV store, both treated as enabled
 * when unset. Its static block runs on every class load with no imported flag, moving the two
 * legacy preference values in through the setters and then deleting them, so after they are
 * removed later loads copy nothing.
 */
package com.taltevo.android.app.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class UserSettingCache {

    public static final String KEY_NOTIFICATION_VOICE = "notification_voice";
    public static final String KEY_NOTIFICATION_VIBRATION = "notification_vibration";

    public static final String KEY_OPEN_LOG_COLLECTIONS = "open_log_collections";

    public static MMKV mmkv = MMKV.mmkvWithID("user_setting");

    static {
        SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("taltevo_education", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("notification_voice")) {
            boolean voice = sharedPreferences.getBoolean("notification_voice", true);
            // The setters can be called here because mmkv is declared above this block and static
            // initializers run in textual order; moving the block above the field would leave mmkv
            // null at this point.
            setNotificationVoiceStatus(voice);
        }
        if (sharedPreferences.contains("notification_vibration")) {
            boolean vibration = sharedPreferences.getBoolean("notification_vibration", true);
            setNotificationVibrationStatus(vibration);
        }
        sharedPreferences.edit().
                remove("notification_voice")
                .remove("notification_vibration")
                .apply();
    }

    public static boolean getNotificationVoiceStatus() {
        return mmkv.decodeBool(KEY_NOTIFICATION_VOICE, true);
    }

    public static boolean getNotificationVibrationStatus() {
        return mmkv.decodeBool(KEY_NOTIFICATION_VIBRATION, true);
    }

    public static void setNotificationVoiceStatus(boolean flag) {
        mmkv.encode(KEY_NOTIFICATION_VOICE, flag);
    }

    public static void setNotificationVibrationStatus(boolean flag) {
        mmkv.encode(KEY_NOTIFICATION_VIBRATION, flag);
    }
}
