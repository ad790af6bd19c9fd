/*
 * Keeps app-wide values that are needed from startup whatever user is logged in, in an MMKV store
 * opened in multi-process mode. The first time the class loads it moves three legacy
 * SharedPreferences entries into this store and deletes them, and getDeviceID returns a cached
 * device id or computes a new one.
 */
package com.taltevo.android.app.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.tencent.mmkv.MMKV;

public class AppMMKV {
    public static final String KEY_SHAREDPREFERENCES_IMPORTED = "sharedPreferences_imported";

    public static final String KEY_CONTENT_SERVER = "content_server";
    public static final String KEY_INITIAL_FAILED = "initial_failed";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_AGREE_PRIVACY_STATEMENT = "agree_privacy_statement";

    /**
     * 纯初始化时就需要使用的参数, 与用户登录状态无关
     */
    public static MMKV mMMKV = MMKV.mmkvWithID("app", MMKV.MULTI_PROCESS_MODE);

    static {
        // The imported flag is written before the copy, so the migration runs at most once per
        // store even if it fails partway; the application context must be available when this
        // class is first loaded.
        if (!mMMKV.decodeBool(KEY_SHAREDPREFERENCES_IMPORTED)) {
            mMMKV.encode(KEY_SHAREDPREFERENCES_IMPORTED, true);

            // 将sharedPreferences中的信息导入到mmkv, 并移除, 修改部分代码使用mmkv
            SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("pref_key_content_server")) {
                String value = sharedPreferences.getString("pref_key_content_server", "");
                mMMKV.encode(KEY_CONTENT_SERVER, value);

                // 同步信息到NetworkSdkPreferences
                NetworkSdkPreferences.saveContentServer(ModuleApplication.getContext(), mMMKV.decodeString(KEY_CONTENT_SERVER));
            }
            if (sharedPreferences.contains("pref_key_initial_sync_failed")) {
                boolean value = sharedPreferences.getBoolean("pref_key_initial_sync_failed", false);
                mMMKV.encode(KEY_INITIAL_FAILED, value);
            }
            if (sharedPreferences.contains("pref_key_device_id")) {
                String value = sharedPreferences.getString("pref_key_device_id", "");
                mMMKV.encode(KEY_DEVICE_ID, value);
            }
            sharedPreferences.edit()
                    .remove("pref_key_content_server")
                    .remove("pref_key_initial_sync_failed")
                    .remove("pref_key_device_id")
                    .apply();
        }
    }

    /**
     * A null context returns an empty string. When nothing is cached the id is computed on each
     * call and cached only if an IMEI is available, so a device without one computes it again
     * every time.
     */
    public static String getDeviceID(Context context) {
        String deviceId = "";
        if (null == context) {
            return deviceId;
        }
        deviceId = mMMKV.decodeString(KEY_DEVICE_ID);
        if (null == deviceId) {
            // 只有IMEI可用时才缓存到mmkv
            deviceId = StaticUtils.getDeviceID(context);
            if (!TextUtils.isEmpty(StaticUtils.getIMEI())) {
                mMMKV.encode(KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }
}
