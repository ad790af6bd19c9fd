/*
 * Keeps the whole model list as one JSON string in private SharedPreferences instead of the
 * content provider. The writer overwrites that string, and the reader parses it back, giving an
 * empty list when nothing is stored.
 */
package com.taltevo.android.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects of the last user auth info answer.
 */
public class RongJiangUserInfoCache {
    private static final String PREF_NAME = "rongjiang_user_info_cache";
    private static final String KEY_ALL = "all";

    public static synchronized void deleteOldThenInsertNew(Context context, List<RongJiangUserInfoModel> models) {
        // A null list is saved as an empty JSON array. apply() writes to disk in the background,
        // but the in-memory preferences already hold the new value for a following getAll.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ALL, GsonHelper.toJson(models == null ? new ArrayList<>() : models)).apply();
    }

    public static synchronized List<RongJiangUserInfoModel> getAll(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_ALL, null);
        // The TypeToken keeps the element type, so the items come back as RongJiangUserInfoModel
        // objects and not as generic maps.
        List<RongJiangUserInfoModel> models = json == null ? null
                : GsonHelper.fromJson(json, new TypeToken<List<RongJiangUserInfoModel>>() {}.getType());
        // Never returns null, whether nothing is stored or the parse yields null.
        return models == null ? new ArrayList<>() : models;
    }
}
