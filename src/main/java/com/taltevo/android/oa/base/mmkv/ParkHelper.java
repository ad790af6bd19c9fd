/*
 * Stores parking-related values in an MMKV instance with id mmkv_park. When the class is first
 * loaded, it moves three values out of the shared_prefs SharedPreferences file into that instance.
 * The static helpers read and write any key there, so callers may use the three key constants or
 * keys of their own.
 */
package com.taltevo.android.oa.base.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class ParkHelper {

    public static final String PARK_VIP_RESOURCE_TYPE_ID = "park_vip_resource_type_id";
    public static final String PARKING_APPLY_FLOW_CASE_ID = "parking_apply_flow_case_id";
    public static final String PREF_KEY_PLATE_NUMBER = "pref_key_plate_number";
    /**
     * Created during class initialization before the static block runs, because field initializers
     * come first in source order, so the migration below can write into it; MMKV must be
     * initialized before this class is touched.
     */
    public static final MMKV mmkv = MMKV.mmkvWithID("mmkv_park");

    static {
        SharedPreferences sp = ModuleApplication.getContext().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        long resourceTypeId = sp.getLong(PARK_VIP_RESOURCE_TYPE_ID, 0);
        long caseId = sp.getLong(PARKING_APPLY_FLOW_CASE_ID, 0);
        String parkPlate = sp.getString(PREF_KEY_PLATE_NUMBER, "");
        SharedPreferences.Editor editor = sp.edit();
        // A value is copied only when it is set (a positive number or a non-empty plate). Its old
        // entry is then overwritten with 0 or an empty string, so a later load does not copy it
        // again over newer MMKV data.
        if (resourceTypeId > 0) {
            mmkv.putLong(PARK_VIP_RESOURCE_TYPE_ID, resourceTypeId);
            editor.putLong(PARK_VIP_RESOURCE_TYPE_ID, 0);
        }
        if (caseId > 0) {
            mmkv.putLong(PARKING_APPLY_FLOW_CASE_ID, caseId);
            editor.putLong(PARKING_APPLY_FLOW_CASE_ID, 0);
        }
        if (!TextUtils.isEmpty(parkPlate)) {
            mmkv.putString(PREF_KEY_PLATE_NUMBER, parkPlate);
            editor.putString(PREF_KEY_PLATE_NUMBER, "");
        }
        // All the clears are committed together, asynchronously.
        editor.apply();
    }

    public static void saveLong(String key, long longValue) {
        mmkv.putLong(key, longValue);
    }

    public static long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    public static void saveString(String key, String stringValue) {
        mmkv.putString(key, stringValue);
    }

    public static String getString(String key, String defaultValue) {
        return mmkv.getString(key, defaultValue);
    }

}
