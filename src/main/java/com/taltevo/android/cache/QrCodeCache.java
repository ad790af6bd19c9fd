/*
 * Caches QR codes in a content provider table, one row per qrid. update stamps each row with the
 * local time and swaps out the qrid's old row through the provider's cache call. getQrcodeDto
 * picks the newest row for an action type code and data, and rebuilds a QRCodeDTO by way of a JSON
 * object. The column names double as its property names, so they must stay equal to QRCodeDTO's
 * serialized field names.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.qrcode.QRCodeDTO;

/**
 * The QR codes the server made for the user, one row a code under its qrid, found again by what
 * scanning it does (action type and data).
 */
public class QrCodeCache {

    public static final String KEY_QRID = "qrid";
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_ACTION_DATA = "actionData";
    public static final String KEY_STATUS = "status";
    public static final String KEY_URL = "url";
    public static final String KEY_CREATE_TIME = "createTime";

    private static final String[] PROJECTION = {KEY_QRID, KEY_ACTION_TYPE, KEY_ACTION_DATA, KEY_STATUS, KEY_URL};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.QRCODE;

    /**
     * Keeps dto, replacing the code of the same qrid; null keeps nothing.
     */
    public static synchronized void update(Context context, QRCodeDTO dto) {
        if (dto == null) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put(KEY_QRID, dto.getQrid());
        // The action type and status are stored as text, and a null stays NULL.
        row.put(KEY_ACTION_TYPE, dto.getActionType() == null ? null : String.valueOf(dto.getActionType()));
        row.put(KEY_ACTION_DATA, dto.getActionData());
        row.put(KEY_STATUS, dto.getStatus() == null ? null : String.valueOf(dto.getStatus()));
        row.put(KEY_URL, dto.getUrl());
        // Only used to sort rows newest first when read; it is not part of PROJECTION and never
        // reaches the returned DTO.
        row.put(KEY_CREATE_TIME, System.currentTimeMillis());
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CACHE_URI, KEY_QRID + " = ?", new String[]{String.valueOf(dto.getQrid())}, new ContentValues[]{row}));
    }

    /**
     * The newest kept code of that action, or null.
     */
    public static synchronized QRCodeDTO getQrcodeDto(Context context, ActionType actionType, String actionData) {
        // actionType must not be null; its code is compared as text against the stored action
        // type.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, KEY_ACTION_TYPE + " = ? AND " + KEY_ACTION_DATA + " = ?",
                new String[]{String.valueOf(actionType.getCode()), actionData}, KEY_CREATE_TIME + " DESC");
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            JsonObject json = new JsonObject();
            // Index i lines up with PROJECTION because the cursor was queried with it; NULL
            // columns are left out, so those fields keep QRCodeDTO's defaults.
            for (int i = 0; i < PROJECTION.length; i++) {
                if (!cursor.isNull(i)) {
                    json.addProperty(PROJECTION[i], cursor.getString(i));
                }
            }
            return GsonHelper.fromJson(json.toString(), QRCodeDTO.class);
        } finally {
            Utils.close(cursor);
        }
    }
}
