/*
 * Caches an organization tree in table_oa_organization, keyed by the owning organization id and
 * each node's id. Each node's Gson JSON is gzipped through ZipUtil before it goes into _json.
 * Every read projects only _json, gunzips column 0 and decodes it. Parent id, name and an isMine
 * flag are copied into their own columns so children, name matches and flagged nodes can be
 * selected, while updateAll passes a whole organization's rows to the provider's function_cache
 * call.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ZipUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class OAOrganizationCache {

    public static final String TABLE_NAME = "table_oa_organization";//通用组织架构表

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ORGANIZATION_ID = "_organization_id";
    public static final String KEY_JSON = "_json";
    public static final String KEY_ID = "id";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_PARENT_NAME = "parent_name";
    public static final String KEY_NAME = "name";
    public static final String KEY_PATH = "path";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_ORGANIZATION_TYPE = "organization_type";
    public static final String KEY_DESCRIPTION = "description";
    /**
     * Set by toContentValuesWithFlag: 0 for the three-argument update and for every updateAll row,
     * otherwise the caller's value. The isMine query reads it back.
     */
    public static final String KEY_IS_MINE = "isMine";

    //@formatter:off
    public static final String SQL_CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_ORGANIZATION_ID + " bigint, "
            + KEY_JSON + " text, "
            + KEY_ID + " bigint, "
            + KEY_PARENT_ID + " bigint, "
            + KEY_PARENT_NAME + " text, "
            + KEY_NAME + " text, "
            + KEY_PATH + " text, "
            + KEY_LEVEL + " int, "
            + KEY_ORGANIZATION_TYPE + " text, "
            + KEY_DESCRIPTION + " text, "
            + KEY_IS_MINE + " int, "
            + "login_account" + " bigint, "
            + "table_version" + " integer);"
            + " ";
    //@formatter:on

    private static final String[] columnNames = {
            KEY_MAIN_ID,
            KEY_ORGANIZATION_ID,
            KEY_JSON,
            KEY_ID,
            KEY_PARENT_ID,
            KEY_PARENT_NAME,
            KEY_NAME,
            KEY_PATH,
            KEY_LEVEL,
            KEY_ORGANIZATION_TYPE,
            KEY_DESCRIPTION,
            KEY_IS_MINE
    };

    private static final Uri contentUri = CacheProvider.CacheUri.OA_ORGANIZATION_CACHE;

    /**
     * Reads one node by organization id and node id. Only _json is projected, which is why readDto
     * can read column 0.
     */
    public static synchronized OrganizationDTO query(Context context, Long organizationId, Long id) {
        OrganizationDTO dto = null;

        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND " + KEY_ID + " = '" + id + "'";
        ContentResolver contentResolver = context.getContentResolver();
        // @formatter:on
        Cursor cursor = contentResolver.query(contentUri, new String[]{KEY_JSON}, selection, null, null);
        // @formatter:on
        dto = readDto(cursor);
        return dto;
    }

    /**
     * Upserts with isMine 0, so calling this on a node stored earlier with another flag resets
     * that flag to 0.
     */
    public static synchronized void update(Context context, Long organizationId, OrganizationDTO dto) {
        update(context, organizationId, dto, 0);
    }

    /**
     * Upserts one node, and a null DTO or a DTO without an id writes nothing. The lookup and the
     * write share the organization-and-id selection, and the class lock stops two calls in this
     * process from both inserting the same node.
     */
    public static synchronized void update(Context context, Long organizationId, OrganizationDTO dto, int isMine) {
        if (null == dto || null == dto.getId()) {
            return;
        }

        ContentValues contentValues = toContentValuesWithFlag(organizationId, dto, isMine);
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                + KEY_ID + " = '" + dto.getId() + "'";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(contentUri, columnNames, selection, null, null);
            if(cursor != null && cursor.moveToNext()){
                contentResolver.update(contentUri, contentValues, selection, null);
            }
            else {
                contentResolver.insert(contentUri, contentValues);
            }
        }finally {
            Utils.close(cursor);
        }

    }

    /**
     * Bulk write for one organization. Every row is built with isMine 0, and here the organization
     * column comes from the argument, not from the DTO.
     */
    public static synchronized void updateAll(Context context, Long organizationId, List<OrganizationDTO> dtoList) {
        if (null == organizationId) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // @formatter:off
        ContentValues[] values = new ContentValues[dtoList.size()];
        for (int i = 0; i < dtoList.size(); i++) {
            ContentValues contentValues = toContentValues(organizationId, dtoList.get(i));
            values[i] = contentValues;
        }
        // @formatter:on

        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'";
        Bundle bundle = CacheUtil.toBundle(contentUri, selection, null, values);
        contentResolver.call(contentUri, "function_cache", null, bundle);
    }

    /**
     * Lists the direct children of parentId in one organization. A null parentId becomes 0, the
     * value stored for nodes with no parent, so passing null returns the top-level nodes.
     */
    public static synchronized List<OrganizationDTO> queryChildrens(Context context, Long parentId, long organizationId) {
        ContentResolver contentResolver = context.getContentResolver();
        parentId = null == parentId ? 0l : parentId;
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                + KEY_PARENT_ID + " = '" + parentId + "'";
        Cursor cursor = contentResolver.query(contentUri, new String[]{KEY_JSON}, selection, null, null);
        return toDtoList(cursor);
    }

    /**
     * Gunzips and decodes the first column of each row, so callers must project _json first. It
     * closes the cursor and returns an empty list for a null cursor.
     */
    private static List<OrganizationDTO> toDtoList(Cursor cursor) {
        List<OrganizationDTO> list = new ArrayList<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // @formatter:off
                String json = ZipUtil.gunzip(cursor.getString(0));
                // @formatter:on
                OrganizationDTO dto = GsonHelper.fromJson(json, OrganizationDTO.class);
                list.add(dto);
            }
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * Keeps the last decoded row, so with several matching rows the last one the cursor returns
     * wins; null when there are none.
     */
    private static OrganizationDTO readDto(Cursor c) {
        OrganizationDTO dto = null;
        if (null != c) {
            while (c.moveToNext()) {
                // @formatter:off
                String json = ZipUtil.gunzip(c.getString(0));
                // @formatter:on
                dto = GsonHelper.fromJson(json, OrganizationDTO.class);
            }
            Utils.close(c);
        }
        return dto;
    }

    /**
     * Returns the organization's node whose isMine column equals the argument, the last such row
     * if several carry it, or null when none do.
     */
    public static synchronized OrganizationDTO query(Context context, Long organizationId, int isMine) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                                + KEY_IS_MINE + " = '" + isMine + "'";
        Cursor cursor = contentResolver.query(contentUri, new String[]{KEY_JSON}, selection, null, null);
        return readDto(cursor);
    }


    /**
     * Removes every node of the organization and returns the count of deleted rows.
     */
    public static synchronized int deleteAll(Context context, Long organizationId) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'";
        return contentResolver.delete(contentUri, selection, null);
    }

    public static synchronized int delete(Context context, Long organizationId, Long id) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationId + "'" + " AND "
                + KEY_ID + " = '" + id + "'";
        return contentResolver.delete(contentUri, selection, null);
    }

    /**
     * Name search inside one organization. A null context or an empty keyword returns an empty
     * list without a query.
     */
    public static synchronized List<OrganizationDTO> searchOrganizationDTO(Context context, long organizationId, String keywords) {
        List<OrganizationDTO> list = new ArrayList();
        if (context == null || Utils.isNullString(keywords)) {
            return list;
        }
        // @formatter:off
        StringBuffer sb = new StringBuffer();
        sb.append("'%");

        char[] chars = keywords.toCharArray();
        for (char c : chars) {
            String s = String.valueOf(c);
            if (s.equals("'")) {
                sb.append("''");
            } else {
                sb.append(c);
            }
            // A % follows every character, so the keyword's characters must appear in order but
            // need not be adjacent. ab becomes '%a%b%', which matches alpha beta, and a'b becomes
            // '%a%''%b%'.
            sb.append("%");
        }
        sb.append("'");

        StringBuilder builder = new StringBuilder();
        builder.append(KEY_NAME);
        builder.append(" LIKE ");
        builder.append(sb);
        builder.append(" AND ");
        builder.append(KEY_ORGANIZATION_ID);
        builder.append(" = ");
        builder.append("'");
        builder.append(organizationId);
        builder.append("'");
        // @formatter:on
        String selection = builder.toString();
        if (Utils.isNullString(selection)) {
            return list;
        }
        /*-- select where --*/
        ContentResolver resolver = context.getContentResolver();
        selection = builder.toString();
        if (!Utils.isNullString(selection)) {
            Cursor cursor = resolver.query(contentUri, new String[]{KEY_JSON}, selection, null, null);
            if (cursor != null) {
                list = toDtoList(cursor);
            }
        }
        return list;
    }

    private static ContentValues toContentValues(Long organizationId, OrganizationDTO dto) {
        return toContentValuesWithFlag(organizationId, dto, 0);
    }

    /**
     * The JSON is gzipped here and gunzipped in toDtoList and readDto, so _json written by this
     * class never holds plain JSON. A null parent id is stored as 0, matching the default in
     * queryChildrens.
     */
    private static ContentValues toContentValuesWithFlag(Long organizationId, OrganizationDTO dto, int isMine) {
        ContentValues contentValues = new ContentValues();
        String jsonEntity = GsonHelper.toJson(dto);
        // @formatter:off
        String jsonDto = ZipUtil.gzip(jsonEntity);
        // @formatter:on
        contentValues.put(KEY_ORGANIZATION_ID, organizationId);
        contentValues.put(KEY_JSON, jsonDto);
        contentValues.put(KEY_ID, dto.getId());
        contentValues.put(KEY_PARENT_ID, null == dto.getParentId() ? 0 : dto.getParentId());
        contentValues.put(KEY_PARENT_NAME, dto.getParentName());
        contentValues.put(KEY_NAME, dto.getName());
        contentValues.put(KEY_PATH, dto.getPath());
        contentValues.put(KEY_LEVEL, dto.getLevel());
        contentValues.put(KEY_ORGANIZATION_TYPE, dto.getOrganizationType());
        contentValues.put(KEY_DESCRIPTION, dto.getDescription());
        contentValues.put(KEY_IS_MINE, isMine);
        return contentValues;
    }
}
