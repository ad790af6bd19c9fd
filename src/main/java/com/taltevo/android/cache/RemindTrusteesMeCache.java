package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;

import java.util.List;

/**
 * The people the user has entrusted with their reminders, kept by the filter-setting request's
 * api key: one row a trustee (its JSON and contact detail id).
 */
public class RemindTrusteesMeCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";
    public static final String KEY_TARGET_DETAIL_ID = "target_detail_id";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_TRUSTEES_ME;

    public static synchronized void updateAll(Context context, String apiKey, List<RemindTrusteesDTO> trustees) {
        int size = trustees == null ? 0 : trustees.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = toValues(apiKey, trustees.get(i));
        }
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
    }

    /**
     * The trustee added (or replaced, by detail id) under apiKey.
     */
    public static synchronized void updateItem(Context context, String apiKey, RemindTrusteesDTO trustee) {
        if (trustee == null) {
            return;
        }
        deleteByApiKey(context, apiKey, trustee.getDetailId());
        context.getContentResolver().insert(CACHE_URI, toValues(apiKey, trustee));
    }

    /**
     * Removes the trustee with this contact detail id from the list kept under apiKey.
     */
    public static synchronized void deleteByApiKey(Context context, String apiKey, Long targetDetailId) {
        context.getContentResolver().delete(CACHE_URI, KEY_API_KEY + " = ? AND " + KEY_TARGET_DETAIL_ID + " = ?",
                new String[]{apiKey, String.valueOf(targetDetailId)});
    }

    public static synchronized List<RemindTrusteesDTO> getRemindTrusteesDTOS(Context context, String apiKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, RemindTrusteesDTO.class);
    }

    private static ContentValues toValues(String apiKey, RemindTrusteesDTO trustee) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_JSON, GsonHelper.toJson(trustee));
        values.put(KEY_TARGET_DETAIL_ID, trustee.getDetailId());
        return values;
    }
}
