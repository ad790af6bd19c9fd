/*
 * Keeps two values in the app-wide MMKV store: the current project, stored as JSON through
 * GsonHelper, and the community id, stored as a long. Passing null to either setter removes the
 * key instead of storing a value.
 */
package com.taltevo.android.vendor.custom.rongjiang.util;

import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * The user's current project, and the community that the auth info answer names for the namespace.
 */
public class RongJiangUserInfoHelper {
    private static final String KEY_CURRENT = "rongjiang_current_user_info";
    private static final String KEY_E_COMMUNITY_ID = "rongjiang_e_community_id";

    public static void setCurrent(RongJiangUserInfoModel model) {
        if (model == null) {
            AppMMKV.mMMKV.removeValueForKey(KEY_CURRENT);
        } else {
            AppMMKV.mMMKV.encode(KEY_CURRENT, GsonHelper.toJson(model));
        }
    }

    public static RongJiangUserInfoModel getCurrent() {
        // With nothing stored, decodeString gives null, and that null is what GsonHelper.fromJson
        // receives.
        return GsonHelper.fromJson(AppMMKV.mMMKV.decodeString(KEY_CURRENT, null), RongJiangUserInfoModel.class);
    }

    public static void setERongJiangCommunityId(Long communityId) {
        if (communityId == null) {
            AppMMKV.mMMKV.removeValueForKey(KEY_E_COMMUNITY_ID);
        } else {
            AppMMKV.mMMKV.encode(KEY_E_COMMUNITY_ID, communityId);
        }
    }

    public static Long getERongJiangCommunityId() {
        // containsKey is checked first so that a missing id comes back as null and not as a
        // stored-looking number.
        return AppMMKV.mMMKV.containsKey(KEY_E_COMMUNITY_ID) ? AppMMKV.mMMKV.decodeLong(KEY_E_COMMUNITY_ID) : null;
    }
}
