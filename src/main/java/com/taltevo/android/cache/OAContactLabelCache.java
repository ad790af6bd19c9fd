/*
 * Caches an organization's contact labels in a content provider table. Each row holds the label's
 * id and name in their own columns and the whole LabelDTO as JSON. updateAll swaps an
 * organization's rows through the provider's cache call. queryAll and query read the rows back,
 * and toList decodes only the JSON column into objects. Every public method is synchronized on the
 * class, so these reads and writes do not interleave within the process.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.neworganization.LabelDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's contact labels of an organization (one row a label: its id, name and JSON).
 */
public class OAContactLabelCache {

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ORGANIZATION_ID = "_organizationId";
    public static final String KEY_JSON = "_json";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";

    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_ORGANIZATION_ID, KEY_JSON, KEY_ID, KEY_NAME};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.OA_CONTACT_LABEL_CACHE;

    /**
     * Replaces the labels kept for the organization.
     */
    public static synchronized void updateAll(Context context, long organizationId, List<LabelDTO> labels) {
        // A null or empty list gives a zero-length array, so no label rows are written.
        int size = labels == null ? 0 : labels.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            LabelDTO label = labels.get(i);
            values[i] = new ContentValues();
            values[i].put(KEY_ORGANIZATION_ID, organizationId);
            values[i].put(KEY_ID, label.getId());
            values[i].put(KEY_NAME, label.getName());
            values[i].put(KEY_JSON, GsonHelper.toJson(label));
        }
        // The organization id goes in as decimal text, for example 42 becomes "42", to match the
        // selection's one placeholder.
        context.getContentResolver().call(CACHE_URI, "function_cache", null,
                CacheUtil.toBundle(CACHE_URI, KEY_ORGANIZATION_ID + " = ?", new String[]{String.valueOf(organizationId)}, values));
    }

    /**
     * The organization's labels in their order; empty when none.
     */
    public static synchronized List<LabelDTO> queryAll(Context context, long organizationId) {
        // Rows are sorted by _id ascending.
        return toList(context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_ORGANIZATION_ID + " = ?",
                new String[]{String.valueOf(organizationId)}, KEY_MAIN_ID));
    }

    /**
     * The label with this id, or null.
     */
    public static synchronized LabelDTO query(Context context, long organizationId, Long labelId) {
        // String.valueOf turns a null labelId into the text "null"; when several rows match, the
        // lowest _id wins.
        List<LabelDTO> list = toList(context.getContentResolver().query(CACHE_URI, PROJECTION,
                KEY_ORGANIZATION_ID + " = ? AND " + KEY_ID + " = ?",
                new String[]{String.valueOf(organizationId), String.valueOf(labelId)}, KEY_MAIN_ID));
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<LabelDTO> toList(Cursor cursor) {
        List<LabelDTO> list = new ArrayList<>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Index 2 is KEY_JSON in PROJECTION, so reordering PROJECTION changes what is read
                // here; id and name serve only for selection.
                LabelDTO dto = GsonHelper.fromJson(cursor.getString(2), LabelDTO.class);
                // Rows whose JSON yields null are skipped, so the list can be shorter than the
                // cursor.
                if (dto != null) {
                    list.add(dto);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }
}
