/*
 * Keeps the user's address list in the provider's ADDRESS table and reads it back as AddressModel
 * objects. deleteOldThenInsertNew converts each AddressUserDTO through toContentValues and sends
 * every row, with a null selection, in one FUNCTION_CACHE call, so a refresh replaces the table.
 * Every reader goes through query, which runs a selection with an optional sort and turns each row
 * into a model through build. Most lookups filter in SQL, but getAddressesByCommunity loads every
 * row and scans the stored community JSON. All public methods synchronize on the class, so threads
 * of this process never run a refresh and a read at the same time.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.utils.PinyinUtil;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.AddressUserDTO;
import com.taltevo.rest.user.AddressUserType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses (families and organizations) as listed by the server, kept as AddressModel
 * rows. The full AddressUserDTO and its communities are kept as JSON.
 */
public class AddressCache {

    public static final String TABLE_NAME = "table_address";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MANAGER_FLAG = "manager_flag";
    public static final String KEY_MEMBER_COUNT = "member_count";
    public static final String KEY_PINYIN = "pinyin";
    public static final String KEY_ADDRESS_JSON = "address_json";
    public static final String KEY_COMMUNITY_INFO_LIST_JSON = "community_info_list_json";

    /**
     * login_account and table_version are declared in the schema, but this class never writes or
     * reads them.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_ID + " bigint, "
            + KEY_TYPE + " integer, "
            + KEY_NAME + " text, "
            + KEY_DISPLAY_NAME + " text, "
            + KEY_AVATAR_URL + " text, "
            + KEY_STATUS + " integer, "
            + KEY_MANAGER_FLAG + " integer, "
            + KEY_MEMBER_COUNT + " integer, "
            + KEY_PINYIN + " text, "
            + KEY_ADDRESS_JSON + " text, "
            + KEY_COMMUNITY_INFO_LIST_JSON + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer"
            + ");";

    /**
     * pinyin is left out, so build never reads it; the column serves only the LIKE filter and
     * ORDER BY in getOrganizationOrderByCapitalPinyin.
     */
    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_ID, KEY_TYPE, KEY_NAME, KEY_DISPLAY_NAME,
            KEY_AVATAR_URL, KEY_STATUS, KEY_MANAGER_FLAG, KEY_MEMBER_COUNT, KEY_ADDRESS_JSON, KEY_COMMUNITY_INFO_LIST_JSON};

    private static final Uri CACHE_URI = CacheProvider.CacheUri.ADDRESS;

    /**
     * Two placeholders, type first and then status; activeOrganizationArgs must supply its values
     * in that order.
     */
    private static final String SELECTION_ACTIVE_ORGANIZATION = KEY_TYPE + " = ? AND " + KEY_STATUS + " = ?";

    private static String[] activeOrganizationArgs() {
        return new String[]{String.valueOf(AddressUserType.ORGANIZATION.getCode()),
                String.valueOf(GroupMemberStatus.ACTIVE.getCode())};
    }

    /**
     * Replaces every cached address by dtos, in one call of the provider.
     */
    public static synchronized void deleteOldThenInsertNew(Context context, List<AddressUserDTO> dtos) {
        // A null dtos gives an empty array, so the call still clears the table and inserts
        // nothing.
        ContentValues[] values = new ContentValues[dtos == null ? 0 : dtos.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toContentValues(dtos.get(i));
        }
        // Selection and arguments are null, so the delete half of the call is not limited to any
        // key.
        Bundle bundle = CacheUtil.toBundle(CACHE_URI, null, null, values);
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null, bundle);
    }

    public static synchronized List<AddressModel> getAll(Context context) {
        return query(context, null, null, null);
    }

    public static synchronized int getCount(Context context) {
        // Counts by building a model for every row, so its cost grows with the table.
        return getAll(context).size();
    }

    /**
     * The addresses the workbench can show: the organizations the user is an active member of.
     */
    public static synchronized List<AddressModel> getSupportWorkBenchValidAddresses(Context context) {
        return query(context, SELECTION_ACTIVE_ORGANIZATION, activeOrganizationArgs(), null);
    }

    public static synchronized int getSupportWorkBenchValidAddressCount(Context context) {
        return getSupportWorkBenchValidAddresses(context).size();
    }

    public static synchronized List<AddressModel> getActiveOrganization(Context context) {
        return query(context, SELECTION_ACTIVE_ORGANIZATION, activeOrganizationArgs(), null);
    }

    /**
     * Active organizations whose name, display name or pinyin contains keyword, in pinyin order.
     */
    public static synchronized List<AddressModel> getOrganizationOrderByCapitalPinyin(Context context, String keyword) {
        // A null keyword becomes %% and matches any non-null text; % or _ in the keyword are not
        // escaped and act as wildcards. For the keyword "Ab", name and display name are matched
        // against %Ab% and pinyin against %ab%.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        // The brackets keep the three ORs under the type and status test; AND binds tighter than
        // OR, so without them any row whose display name or pinyin matched would come back
        // whatever its type or status.
        String selection = SELECTION_ACTIVE_ORGANIZATION + " AND (" + KEY_NAME + " LIKE ? OR "
                + KEY_DISPLAY_NAME + " LIKE ? OR " + KEY_PINYIN + " LIKE ?)";
        String[] active = activeOrganizationArgs();
        // The order must follow the placeholders: type, status, name, display name, pinyin; only
        // the pinyin argument is lower-cased.
        String[] args = {active[0], active[1], like, like, like.toLowerCase()};
        return query(context, selection, args, KEY_PINYIN + " ASC");
    }

    public static synchronized List<AddressModel> getAddressByType(Context context, AddressUserType type) {
        // type must not be null, since its code is read before the query runs.
        return query(context, KEY_TYPE + " = ?", new String[]{String.valueOf(type.getCode())}, null);
    }

    public static synchronized List<AddressModel> getAddressesByStatus(Context context, int status) {
        return query(context, KEY_STATUS + " = ?", new String[]{String.valueOf(status)}, null);
    }

    /**
     * @return null when no address of that id is cached.
     */
    public static synchronized AddressModel getAddressById(Context context, long id) {
        // No sort order is given, so if several rows share the id, which one is returned depends
        // on the provider's row order.
        List<AddressModel> list = query(context, KEY_ID + " = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The addresses whose communities include communityId.
     */
    public static synchronized List<AddressModel> getAddressesByCommunity(Long communityId) {
        List<AddressModel> result = new ArrayList<>();
        // Reads through the application context rather than a caller's, and filters in Java
        // because the community ids exist only inside the JSON column.
        for (AddressModel model : getAll(ModuleApplication.getContext())) {
            List<CommunityInfoDTO> communities = GsonHelper.fromJson(model.getCommunityInfoListJson(),
                    new TypeToken<List<CommunityInfoDTO>>() {
                    }.getType());
            // Rows whose community JSON does not read as a list are skipped.
            if (communities == null) {
                continue;
            }
            for (CommunityInfoDTO community : communities) {
                // Long.equals compares values, so a null communityId matches nothing and the
                // result is empty; the break adds each address at most once.
                if (community != null && community.getId() != null && community.getId().equals(communityId)) {
                    result.add(model);
                    break;
                }
            }
        }
        return result;
    }

    private static List<AddressModel> query(Context context, String selection, String[] selectionArgs, String sortOrder) {
        List<AddressModel> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, selection, selectionArgs, sortOrder);
        try {
            // A null cursor gives an empty list; the finally closes the cursor even if build
            // throws.
            while (cursor != null && cursor.moveToNext()) {
                list.add(build(cursor));
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    private static AddressModel build(Cursor cursor) {
        AddressModel model = new AddressModel();
        // An id of 0 here means the server sent none; see toContentValues.
        model.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        int typeIndex = cursor.getColumnIndex(KEY_TYPE);
        // Type keeps a NULL column as null, unlike status and manager flag, which are read without
        // a null check.
        model.setType(cursor.isNull(typeIndex) ? null : (byte) cursor.getInt(typeIndex));
        model.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        model.setDisplayName(cursor.getString(cursor.getColumnIndex(KEY_DISPLAY_NAME)));
        model.setAvatarUrl(cursor.getString(cursor.getColumnIndex(KEY_AVATAR_URL)));
        model.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
        model.setManagerFlag((byte) cursor.getInt(cursor.getColumnIndex(KEY_MANAGER_FLAG)));
        model.setMemberCount(cursor.getInt(cursor.getColumnIndex(KEY_MEMBER_COUNT)));
        model.setAddressJson(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS_JSON)));
        model.setCommunityInfoListJson(cursor.getString(cursor.getColumnIndex(KEY_COMMUNITY_INFO_LIST_JSON)));
        return model;
    }

    private static ContentValues toContentValues(AddressUserDTO dto) {
        ContentValues values = new ContentValues();
        // A missing id or member count is stored as 0; type, status and manager flag are stored as
        // given.
        values.put(KEY_ID, dto.getId() == null ? 0L : dto.getId());
        values.put(KEY_TYPE, dto.getType());
        values.put(KEY_NAME, dto.getName());
        values.put(KEY_DISPLAY_NAME, dto.getDisplayName());
        values.put(KEY_AVATAR_URL, dto.getAvatarUrl());
        values.put(KEY_STATUS, dto.getStatus());
        values.put(KEY_MANAGER_FLAG, dto.getManagerFlag());
        values.put(KEY_MEMBER_COUNT, dto.getMemberCount() == null ? 0 : dto.getMemberCount());
        // The sort key comes from the display name, or from the name when the display name is
        // null.
        values.put(KEY_PINYIN, PinyinUtil.getSortKey(dto.getDisplayName() != null ? dto.getDisplayName() : dto.getName()));
        values.put(KEY_ADDRESS_JSON, GsonHelper.toJson(dto));
        // The community list is stored again on its own, so getAddressesByCommunity can parse it
        // without reading the whole address.
        values.put(KEY_COMMUNITY_INFO_LIST_JSON, GsonHelper.toJson(dto.getCommunityInfoList()));
        return values;
    }
}
