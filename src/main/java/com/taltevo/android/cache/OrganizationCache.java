/*
 * Caches organization records in a table reached through a content provider, keeping the main
 * fields as columns plus the whole DTO as JSON. Writes either upsert one organization and its
 * nested children (update) or hand a subtree selection and replacement rows to the provider in one
 * call (updateAll); deletes remove one row or a whole subtree. Reads rebuild DTOs only from the
 * JSON column. Every public method is static synchronized on the class, so calls within one
 * process run one at a time.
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
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

public class OrganizationCache {

    public static final String TABLE_NAME = "table_organization";

    public static final String KEY_MAIN_ID 		     = "_id";
    public static final String KEY_ORGANIZATION_ID   = "_organization_id";
    public static final String KEY_ORGANIZATION_NAME = "_organization_name";
    public static final String KEY_PARENT_ID         = "_parent_id";
    public static final String KEY_PARENT_NAME       = "_parent_name";
    public static final String KEY_PATH               = "_path";
    public static final String KEY_LEVEL              = "_level";
    public static final String KEY_ORGANIZATION_TYPE  = "_organization_type";
    public static final String KEY_DESCRIPTION 		 = "_description";
    public static final String KEY_JSON 		      = "_json";


    /**
     * The login_account and table_version columns are neither in PROJECTION nor written by
     * toContentValues, so this class never reads or sets them.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_ORGANIZATION_ID + " bigint, "
            + KEY_ORGANIZATION_NAME + " text, "
            + KEY_PARENT_ID + " bigint, "
            + KEY_PARENT_NAME + " text, "
            + KEY_PATH + " text, "
            + KEY_LEVEL + " int, "
            + KEY_ORGANIZATION_TYPE + " text, "
            + KEY_DESCRIPTION + " text, "
            + KEY_JSON + " text, "
            + "login_account" + " bigint, "
            + "table_version" + " integer"
            + ");"
            + " ";

    /**
     * Order matters: toDto and toDtoList read the JSON through cursor index 9, which is KEY_JSON
     * here, so inserting or reordering columns before it breaks both readers.
     */
    private static final String[] PROJECTION = {KEY_MAIN_ID, KEY_ORGANIZATION_ID,
            KEY_ORGANIZATION_NAME, KEY_PARENT_ID, KEY_PARENT_NAME, KEY_PATH, KEY_LEVEL, KEY_ORGANIZATION_TYPE, KEY_DESCRIPTION, KEY_JSON
    };
    private static final Uri CACHE_URI = CacheProvider.CacheUri.ORGANIZATION_CACHE;

    /**
     * Upsert: if any row already has this organization id, every such row is overwritten,
     * otherwise one row is inserted. It then recurses into the children, which works because
     * synchronized locks are reentrant.
     */
    public static synchronized void update(Context context, OrganizationDTO organizationDTO) {
        if (organizationDTO == null)return;

        ContentValues values = toContentValues(organizationDTO);
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + organizationDTO.getId()+"'";
        Cursor cursor = null;
        try {
            cursor = resolver.query(CACHE_URI, PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToNext()){
                resolver.update(CACHE_URI, values, selection, null);
            }else {
                resolver.insert(CACHE_URI, values);
            }
        }finally {
            // Closing in finally releases the cursor even when update or insert throws.
            Utils.close(cursor);
        }

        List<OrganizationDTO> childrens = organizationDTO.getChildrens();
        if (childrens != null && !childrens.isEmpty()) {
            for (OrganizationDTO children : childrens) {
                update(context, children);
            }
        }
    }

    /**
     * list must be non-null because its size is read before any check, while a null id returns
     * without touching the cache.
     */
    public static synchronized void updateAll(Context context, Long id, List<OrganizationDTO> list) {
        if (id == null)return;

        ContentResolver resolver = context.getContentResolver();
        ContentValues[] contentValues = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            contentValues[i] = toContentValues(list.get(i));
        }
        // Matches the organization itself plus every row whose path holds "/id/" at any depth,
        // e.g. id 7 matches "/7/12" and "/3/7/12" but not "/17/2".
        String selection = KEY_PATH + " LIKE  " + "'%/"+ id +"/%'"
                                + "  OR " + KEY_ORGANIZATION_ID + " = '" + id + "'";
        // The selection and the converted rows are packed by CacheUtil.toBundle and sent through
        // ContentResolver.call with the method name "function_cache", so what happens to them is
        // decided by the provider.
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.ORGANIZATION_CACHE, selection, null, contentValues);
        resolver.call(CacheProvider.CacheUri.ORGANIZATION_CACHE, "function_cache", null, bundle);
    }


    /**
     * Removes only rows with exactly this organization id, not its descendants, and returns the
     * provider's count of deleted rows.
     */
    public static synchronized int delete(Context context, Long id) {
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID+" = '" + id+"'";
        return resolver.delete(CACHE_URI, selection, null);
    }

    /**
     * Removes the organization together with its whole subtree and returns the number of deleted
     * rows.
     */
    public static synchronized int deleteAll(Context context, Long id) {
        ContentResolver resolver = context.getContentResolver();
        // Like updateAll, the path may contain "/id/" at any depth, e.g. id 7 matches "/7/12" and
        // "/3/7/12".
        String selection = KEY_PATH + " LIKE  " + "'%/"+ id +"/%'"
                            + "  OR " + KEY_ORGANIZATION_ID + " = '" + id+"'";
        return resolver.delete(CACHE_URI, selection, null);
    }


    /**
     * Returns null when no row matches. If several rows share the id, the last one read wins.
     */
    public static synchronized OrganizationDTO query(Context context, Long id) {
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_ORGANIZATION_ID + " = '" + id + "'";
        return toDto(resolver.query(CACHE_URI, PROJECTION, selection, null, null));
    }

    /**
     * id is unboxed for the comparison, so a null id throws NullPointerException.
     */
    public static synchronized List<OrganizationDTO> queryChildrens(Context context, Long id, long accountId) {
        ContentResolver resolver = context.getContentResolver();
        String selection = null;
        if (id == 0){ // id 0 stands for the root: select the given organization itself
            selection = KEY_ORGANIZATION_ID + " = "+accountId;
        }else {
            // Only direct children are returned, not deeper descendants.
            selection = KEY_PARENT_ID + " = " + id;
        }
        return toDtoList(resolver.query(CACHE_URI, PROJECTION, selection, null, null));
    }

    /**
     * A null id or parent id is stored as 0. The JSON column holds the full DTO, which is all the
     * readers use.
     */
    private static ContentValues toContentValues(OrganizationDTO dto){
        ContentValues values = new ContentValues();
        values.put(KEY_ORGANIZATION_ID, dto.getId() == null? 0:dto.getId());
        values.put(KEY_ORGANIZATION_NAME, dto.getName());
        values.put(KEY_PARENT_ID, dto.getParentId() == null? 0:dto.getParentId());
        values.put(KEY_PARENT_NAME, dto.getParentName());
        values.put(KEY_PATH, dto.getPath());
        values.put(KEY_LEVEL, dto.getLevel());
        values.put(KEY_ORGANIZATION_TYPE, dto.getOrganizationType());
        values.put(KEY_DESCRIPTION, dto.getDescription());
        values.put(KEY_JSON, GsonHelper.toJson(dto));
        return values;
    }

    /**
     * Takes ownership of the cursor and closes it, so callers pass query results straight in.
     */
    private static OrganizationDTO toDto(Cursor cursor) {
        OrganizationDTO dto = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                dto = GsonHelper.fromJson(cursor.getString(9), OrganizationDTO.class);
            }
            Utils.close(cursor);
        }
        return dto;
    }

    /**
     * Never returns null: a null cursor or no matching rows give an empty list.
     */
    private static List<OrganizationDTO> toDtoList(Cursor cursor) {
        List<OrganizationDTO> dtoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                dtoList.add(GsonHelper.fromJson(cursor.getString(9), OrganizationDTO.class));
            }
            Utils.close(cursor);
        }
        return dtoList;
    }
}
