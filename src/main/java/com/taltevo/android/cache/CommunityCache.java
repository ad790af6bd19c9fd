/*
 * Keeps the selectable communities in the provider's COMMUNITY table and reads them back as
 * CommunityModel objects. A refresh wraps each CommunityInfoDTO through CommunityHelper, turns it
 * into a row with a pinyin sort key, and replaces the whole table in one FUNCTION_CACHE call. All
 * reads go through query and build, which fill only id, name, alias and type. All public methods
 * synchronize on the class.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.utils.PinyinUtil;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.community.CommunityInfoDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities (projects) the user can choose from, kept as CommunityModel rows with the pinyin
 * of their display name for ordering and search.
 */
public class CommunityCache {

    public static final String TABLE_NAME = "table_communities";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_ALIAS_NAME = "alias_name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PINYIN = "pinyin";

    /**
     * login_account and table_version are declared here but neither written nor read by this
     * class.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_ID + " bigint, "
            + KEY_NAME + " text, "
            + KEY_ALIAS_NAME + " text, "
            + KEY_TYPE + " integer, "
            + KEY_PINYIN + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer"
            + ");";

    /**
     * pinyin is not projected, so models read back hold no sort key; the column is used only
     * inside SQL.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_ID, KEY_NAME, KEY_ALIAS_NAME, KEY_TYPE};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.COMMUNITY;

    /**
     * Replaces every cached community by dtos, in one call of the provider.
     */
    public static synchronized void deleteOldThenInsertNew(Context context, List<CommunityInfoDTO> dtos) {
        List<ContentValues> values = new ArrayList<>();
        if (dtos != null) {
            for (CommunityInfoDTO dto : dtos) {
                CommunityModel model = CommunityHelper.wrap(dto);
                // A dto that CommunityHelper.wrap turns into null is dropped, so the table can end
                // up with fewer rows than there were dtos.
                if (model != null) {
                    values.add(toContentValues(model));
                }
            }
        }
        // The null selection clears the whole table, so a null or empty dtos leaves it empty.
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, null, null, values.toArray(new ContentValues[0]));
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null, bundle);
    }

    public static synchronized List<CommunityModel> getAllCommunities(Context context) {
        return query(context, null, null, null);
    }

    public static synchronized List<CommunityModel> getAllOrderByPinyin(Context context) {
        return query(context, null, null, KEY_PINYIN + " ASC");
    }

    /**
     * Communities whose name, alias or pinyin contains keyword, in pinyin order.
     */
    public static synchronized List<CommunityModel> getCommunitiesOrderByCapitalPinyin(Context context, String keyword) {
        // A null keyword becomes %% and matches any non-null text; % or _ in the keyword are not
        // escaped and act as wildcards. For "Lake", name and alias are matched against %Lake% and
        // pinyin against %lake%.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        // No other condition is ANDed here, so the bare ORs need no brackets; any condition added
        // with AND would need them.
        String selection = KEY_NAME + " LIKE ? OR " + KEY_ALIAS_NAME + " LIKE ? OR " + KEY_PINYIN + " LIKE ?";
        return query(context, selection, new String[]{like, like, like.toLowerCase()}, KEY_PINYIN + " ASC");
    }

    /**
     * @return null when no community of that id is cached.
     */
    public static synchronized CommunityModel getCommunityModelById(Context context, Long id) {
        // Checked first because String.valueOf on a null Long gives the text "null", which would
        // otherwise be bound as the argument.
        if (id == null) {
            return null;
        }
        // Without a sort order, which of several rows sharing an id comes first is up to the
        // provider.
        List<CommunityModel> list = query(context, KEY_ID + " = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<CommunityModel> query(Context context, String selection, String[] selectionArgs, String sortOrder) {
        List<CommunityModel> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, selection, selectionArgs, sortOrder);
        try {
            while (cursor != null && cursor.moveToNext()) {
                list.add(build(cursor));
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    private static CommunityModel build(Cursor cursor) {
        CommunityModel model = new CommunityModel();
        model.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        model.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        model.setAliasName(cursor.getString(cursor.getColumnIndex(KEY_ALIAS_NAME)));
        int typeIndex = cursor.getColumnIndex(KEY_TYPE);
        // A NULL type column stays null rather than becoming 0.
        model.setType(cursor.isNull(typeIndex) ? null : (byte) cursor.getInt(typeIndex));
        return model;
    }

    private static ContentValues toContentValues(CommunityModel model) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, model.getId());
        values.put(KEY_NAME, model.getName());
        values.put(KEY_ALIAS_NAME, model.getAliasName());
        values.put(KEY_TYPE, model.getType());
        // The sort key is taken from the display name and drives both the pinyin ordering and the
        // pinyin LIKE search.
        values.put(KEY_PINYIN, PinyinUtil.getSortKey(model.getDisplayName()));
        return values;
    }
}
