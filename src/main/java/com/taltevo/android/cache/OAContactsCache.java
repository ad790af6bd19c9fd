/*
 * Caches organization member details in the table_oa_contact table behind the cache content
 * provider, keyed by top organization id and detail id. Each write turns the whole DTO into Gson
 * JSON in the _json column and also copies some fields into their own columns. Every read decodes
 * only _json, so the copied columns serve as filters for selections and the name search. Single
 * writes look the row up and then update or insert, while bulk writes hand the rows and an
 * organization selection to the provider's function_cache call. All public methods are static
 * synchronized, so within one process they run one at a time on the class lock.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

@SuppressWarnings("WeakerAccess")
public class OAContactsCache {

    public static final String TABLE_NAME = "table_oa_contact";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ORGANIZATION_ID = "_organizationId";
    public static final String KEY_JSON = "_json";
    public static final String KEY_DETAIL_ID = "detailId";
    public static final String KEY_TOP_ORGANIZATION_ID = "topOrganizationId";


    public static final String KEY_TOP_ORGANIZATION_NAME = "topOrganizationName";
    public static final String KEY_TARGET_TYPE = "targetType";
    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_CONTACT_NAME = "contactName";
    public static final String KEY_CONTACT_TOKEN = "contactToken";
    public static final String KEY_INITIAL = "initial";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_DEPARTMENT_NAME = "departmentName";
    public static final String KEY_DEPARTMENT_ID = "departmentId";
    public static final String KEY_FULL_DEPARTMENT_NAME = "fullDepartmentName";
    public static final String KEY_REGION_CODE = "regionCode";
    public static final String KEY_CHECK_IN_TIME = "checkInTime";
    public static final String KEY_VISIBLE_FLAG = "visibleFlag";
    public static final String KEY_EMPLOYEE_STATUS = "employeeStatus";
    public static final String KEY_WORK_EMIAL = "workEmail";
    public static final String KEY_JOB_LEVEL_NAME = "jobLevelName";
    public static final String KEY_JOB_POSITION_NAMES = "jobPositionNames";
    public static final String KEY_EMPLOYEE_TIME = "employmentTime";

    /**
     * Schema: an autoincrement row id, the organization and detail ids used as the lookup key, the
     * JSON and the copied fields, plus login_account and table_version columns that no method in
     * this class reads or writes.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + BaseColumns._ID + " integer primary key autoincrement, "
            + KEY_ORGANIZATION_ID + " bigint, "
            + KEY_JSON + " text, "
            + KEY_DETAIL_ID + " bigint, "
            + KEY_TOP_ORGANIZATION_ID + " bigint, "
            + KEY_TOP_ORGANIZATION_NAME + " text, "
            + KEY_TARGET_TYPE + " text, "
            + KEY_TARGET_ID + " int, "
            + KEY_CONTACT_NAME + " text, "
            + KEY_CONTACT_TOKEN + " text, "
            + KEY_INITIAL + " text, "
            + KEY_AVATAR + " text, "
            + KEY_DEPARTMENT_NAME + " text, "
            + KEY_DEPARTMENT_ID + " bigint, "
            + KEY_FULL_DEPARTMENT_NAME + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer);"
            + " ";
    //@formatter:on

    private static final String[] columnNames = {
            BaseColumns._ID,
            KEY_ORGANIZATION_ID,
            KEY_JSON,
            KEY_DETAIL_ID,
            KEY_TOP_ORGANIZATION_ID,
            KEY_TOP_ORGANIZATION_NAME,
            KEY_TARGET_TYPE,
            KEY_TARGET_ID,
            KEY_CONTACT_NAME,
            KEY_CONTACT_TOKEN,
            KEY_INITIAL,
            KEY_AVATAR,
            KEY_DEPARTMENT_NAME,
            KEY_DEPARTMENT_ID,
            KEY_FULL_DEPARTMENT_NAME,
    };

    /**
     * Provider URI that every query, update, insert, delete and call in this class goes through.
     */
    private static final Uri contentUri = CacheProvider.CacheUri.OA_CONTACTS_CACHE;

    /**
     * Looks up one member by organization id and detail id, written into the selection as quoted
     * literals: organizationId 12 and detailId 34 give _organizationId = '12' AND detailId = '34'.
     * Returns null when nothing matches, and readDto closes the cursor.
     */
    public static synchronized OrganizationMemberDetailDTO query(Context context, Long organizationId, Long detailId) {
        OrganizationMemberDetailDTO dto = null;
        String selection =
                KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                + KEY_DETAIL_ID + " = '" + detailId + "'";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, columnNames, selection, null, null);
        dto = readDto(cursor);
        return dto;
    }

    /**
     * Upserts one member. The key comes from the DTO, not from a parameter: its topOrganizationId
     * and detailId, each defaulting to 0 when null.
     */
    public static synchronized void update(Context context, OrganizationMemberDetailDTO dto) {
        if (null == dto) {
            return ;
        }
		Long organizationId = 0L;
		if (null != dto.getTopOrganizationId()) {
			organizationId = dto.getTopOrganizationId();
		}
		Long detailId = 0L;
		if (null != dto.getDetailId()) {
			detailId = dto.getDetailId();
		}
        // Both ids must be positive, so a DTO with a missing, zero or negative top organization id
        // or detail id is dropped without any write.
        if(organizationId <=0 || detailId <=0) {
            return;
        }

        ContentValues contentValues = toContentValues(dto);
        ContentResolver contentResolver = context.getContentResolver();
        String selection =
                KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                        + KEY_DETAIL_ID + " = '" + detailId + "'";
        Cursor cursor = null;
        // The lookup followed by update-or-insert keeps one row per key. Because the method holds
        // the class lock, two callers in this process cannot both miss the row and both insert it.
        try {
            cursor = contentResolver.query(contentUri, columnNames, selection, null, null);
            if(cursor != null && cursor.moveToNext()){
                contentResolver.update(contentUri, contentValues, selection, null);
            }
            else{
                contentResolver.insert(contentUri, contentValues);
            }
        } finally {
            // The cursor only tests whether a row exists, so it is closed here whether the update
            // or the insert returns or throws.
            Utils.close(cursor);
        }
    }

    /**
     * The top organization id goes into both the organization id column and the top organization
     * id column. That is why update's lookup on _organizationId finds rows keyed on
     * getTopOrganizationId. The top organization name comes from getOrganizationName.
     */
    private static ContentValues toContentValues(@NotNull OrganizationMemberDetailDTO dto) {
		Long detailId = dto.getDetailId();
		Long topOrganizationId = dto.getTopOrganizationId();
		String topOrganizationName = dto.getOrganizationName();
		Long targetId = dto.getTargetId();
		String targetType = dto.getTargetType();
		String contactName = dto.getContactName();
		String contactToken = dto.getContactToken();
		String initial = dto.getInitial();
		String avatar = dto.getAvatar();
		String departmentName = dto.getDepartmentName();
		Long departmentId = dto.getDepartmentId();
		String fullDepartmentName = dto.getFullDepartmentName();
		// Every read decodes this JSON, so fields without a column of their own survive the round
		// trip only through this string.
		String json = GsonHelper.newGson().toJson(dto);

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_ORGANIZATION_ID, topOrganizationId);
        contentValues.put(KEY_JSON, json);
        contentValues.put(KEY_DETAIL_ID, detailId);
        contentValues.put(KEY_TOP_ORGANIZATION_ID, topOrganizationId);
        contentValues.put(KEY_TOP_ORGANIZATION_NAME, topOrganizationName);
        contentValues.put(KEY_TARGET_TYPE, targetType);
        contentValues.put(KEY_TARGET_ID, targetId);
		contentValues.put(KEY_CONTACT_NAME, contactName);
		contentValues.put(KEY_CONTACT_TOKEN, contactToken);
		contentValues.put(KEY_INITIAL, initial);
		contentValues.put(KEY_AVATAR, avatar);
		contentValues.put(KEY_DEPARTMENT_NAME, departmentName);
		contentValues.put(KEY_DEPARTMENT_ID, departmentId);
		contentValues.put(KEY_FULL_DEPARTMENT_NAME, fullDepartmentName);
        return contentValues;
    }

    /**
     * Bulk write for one organization. The organizationId argument only forms the selection passed
     * to the provider; each row's organization column still comes from that DTO's
     * topOrganizationId in toContentValues.
     */
    public static synchronized void updateAll(Context context, Long organizationId, List<OrganizationMemberDetailDTO> dtoList) {
        if (null == organizationId) {
            return ;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // @formatter:off
        ContentValues[] values = new ContentValues[dtoList.size()];
        for (int i = 0; i < dtoList.size(); i++) {
            ContentValues contentValues = toContentValues(dtoList.get(i));
            values[i] = contentValues;
        }
        // @formatter:on

        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'";
        // @formatter:off
        Bundle bundle = CacheUtil.toBundle(contentUri, selection, null, values);
        // @formatter:on
        contentResolver.call(contentUri, "function_cache", null, bundle);
    }

    /**
     * Returns the members of one department within the organization in the order the provider
     * returns them, or an empty list when none match or the cursor is null.
     */
    public static synchronized List<OrganizationMemberDetailDTO> queryChildrens(Context context, Long organizationId, Long departmentId) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND " + KEY_DEPARTMENT_ID + " = '" + departmentId + "'";
        // @formatter:on
        Cursor cursor = contentResolver.query(contentUri, columnNames, selection, null, null);
        // @formatter:on
        List<OrganizationMemberDetailDTO> list = toDtoList(cursor);
        return list;
    }

    /**
     * Removes every cached member of the organization and returns the provider's count of deleted
     * rows.
     */
    public static synchronized int deleteAll(Context context, Long organizationId) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'";
        return contentResolver.delete(contentUri, selection, null);
    }

    /**
     * Removes one member by the same two-column key that query and update use; returns 0 when no
     * row matches.
     */
    public static synchronized int delete(Context context, Long organizationId, Long detailId) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                + KEY_DETAIL_ID + " = '" + detailId + "'";
        return contentResolver.delete(contentUri, selection, null);
    }

    /**
     * Decodes each row's _json into a DTO and closes the cursor after the loop; a null cursor
     * gives an empty list.
     */
    private static List<OrganizationMemberDetailDTO> toDtoList(Cursor cursor) {
        List<OrganizationMemberDetailDTO> list = new ArrayList<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
                OrganizationMemberDetailDTO dto = GsonHelper.fromJson(json, OrganizationMemberDetailDTO.class);
                list.add(dto);
            }
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * Walks every row and keeps the last decoded one, so when several rows share a key the last
     * row the cursor returns wins. Returns null for a null or empty cursor.
     */
    private static OrganizationMemberDetailDTO readDto(Cursor c) {
        OrganizationMemberDetailDTO dto = null;
        if (null != c) {
            while (c.moveToNext()) {
                String json = c.getString(c.getColumnIndex(KEY_JSON));
                dto = GsonHelper.fromJson(json, OrganizationMemberDetailDTO.class);
            }
            Utils.close(c);
        }
        return dto;
    }

    /**
     * Substring search over contact name and contact token within one top organization. A null
     * context or a keyword that Utils.isNullString rejects returns an empty list without a query.
     */
    public static synchronized List<OrganizationMemberDetailDTO> searchContactsDTO(Context context, long topOrganizationId, String keywords) {
        List<OrganizationMemberDetailDTO> list = new ArrayList();
        if (context == null || Utils.isNullString(keywords)) {
            return list;
        }
        // @formatter:off
        StringBuffer sb = new StringBuffer();
        sb.append("'%");
        char[] chars = keywords.toCharArray();
        // Each single quote is doubled so the keyword stays inside one SQL string literal: O'Neil
        // becomes '%O''Neil%', which matches the text anywhere in the column.
        for (char c : chars) {
            String s = String.valueOf(c);
            if (s.equals("'")) {
                sb.append("''");
            } else {
                sb.append(c);
            }
        }
        sb.append("%'");
        StringBuilder builder = new StringBuilder();
		// The parentheses make the organization test apply to both LIKE branches. Without them AND
		// would bind first, and a name match from any organization would pass.
		builder.append("(");
		builder.append(KEY_CONTACT_NAME);
		builder.append(" LIKE ");
        builder.append(sb);
		builder.append(" OR ");
		builder.append(KEY_CONTACT_TOKEN);
		builder.append(" LIKE ");
        builder.append(sb);
		builder.append(")");
		builder.append(" AND ");
		builder.append(KEY_ORGANIZATION_ID);
		builder.append(" = ");
        builder.append("'");
        builder.append(topOrganizationId);
        builder.append("'");
        // @formatter:on
        String selection = builder.toString();
        if (Utils.isNullString(selection)) {
            return list;
        }
        // select where
        ContentResolver resolver = context.getContentResolver();
        selection = builder.toString();
        if (!Utils.isNullString(selection)) {
            Cursor cursor = resolver.query(contentUri, columnNames, selection, null, null);
            list = toDtoList(cursor);
        }
        return list;
    }
}
