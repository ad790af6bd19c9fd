/*
 * Keeps the trustee list for each api key in the cache provider. updateAll turns each DTO into a
 * row holding the api key, its JSON and its detail id, then passes those rows with the api-key
 * selection to the provider's function_cache call. The readers parse the json column back through
 * CacheUtil.readJsonList. The count is the size of that parsed list, so it costs a full read.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;

import java.util.List;

/**
 * The people who entrusted the user with their reminders, kept by the trustee request's api key
 * (one row a person, its JSON).
 */
public class RemindTrusteesCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_JSON = "json";

    private static final Uri CACHE_URI = CacheProvider.CacheUri.REMIND_TRUSTEES;

    public static synchronized List<RemindTrusteesDTO> getRemindTrusteesDTOS(Context context, String apiKey) {
        return query(context, apiKey);
    }

    /**
     * Counts by reading and parsing every row under the key, not by a SQL count.
     */
    public static synchronized int getRemindTrusteesDTOCount(Context context, String apiKey) {
        return query(context, apiKey).size();
    }

    private static List<RemindTrusteesDTO> query(Context context, String apiKey) {
        return CacheUtil.readJsonList(context, CACHE_URI, KEY_API_KEY, apiKey, KEY_JSON, RemindTrusteesDTO.class);
    }

    /**
     * The list kept under apiKey replaced by trustees.
     */
    public static synchronized void updateAll(Context context, String apiKey, List<RemindTrusteesDTO> trustees) {
        // A null list gives a size of 0, so the provider call still goes out with the selection
        // and an empty array.
        int size = trustees == null ? 0 : trustees.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(trustees.get(i)));
            // A null element still gets its api key and JSON; only the detail id is skipped,
            // because getDetailId cannot be called on null.
            if (trustees.get(i) != null) {
                // This is the same column that RemindTrusteesMeCache names KEY_TARGET_DETAIL_ID.
                values[i].put("target_detail_id", trustees.get(i).getDetailId());
            }
        }
        // The api-key selection and the new rows travel together in one Bundle to the provider's
        // function_cache method.
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
    }
}
