/*
 * Caches a user's organizations in a content-provider table keyed by API key. Each row stores the
 * main fields as columns for filtering plus the whole DTO as JSON, and reads rebuild each DTO from
 * that JSON alone. updateAll replaces or clears an account's set, and updateItem rewrites one
 * organization in every account that holds it. Both write methods are synchronized on the class,
 * so they never run at the same time.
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
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

public class AccountOrganizationCache {
	public static final String TABLE_NAME = "table_account_organization";
	public static final String KEY_MAIN_ID = "_id";
	public static final String KEY_API_KEY = "_api_key";
	public static final String KEY_ORGANIZATION_ID = "_organization_id";
	public static final String KEY_ORGANIZATION_NAME = "_organization_name";
	public static final String KEY_PARENT_ID = "_parent_id";
	public static final String KEY_PARENT_NAME = "_parent_name";
	public static final String KEY_ORGANIZATION_TYPE = "_organization_type";
	public static final String KEY_MEMBER_STATUS = "_member_status";
	public static final String KEY_STATUS = "_status";
	public static final String KEY_JSON = "_json";
	
	/**
	 * Reads depend on this order, where column index 9 is KEY_JSON. The schema's login_account and
	 * table_version columns are not projected.
	 */
	public static final String[] PROJECTION = { KEY_MAIN_ID, KEY_API_KEY,
		KEY_ORGANIZATION_ID, KEY_ORGANIZATION_NAME,
		KEY_PARENT_ID, KEY_PARENT_NAME, 
		KEY_ORGANIZATION_TYPE, KEY_MEMBER_STATUS, KEY_STATUS, KEY_JSON };
	
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ "("
		+ KEY_MAIN_ID
		+ " integer primary key autoincrement, "
		+ KEY_API_KEY + " text, "
		+ KEY_ORGANIZATION_ID + " bigint, "
		+ KEY_ORGANIZATION_NAME + " text, "
		+ KEY_PARENT_ID + " bigint, "
		+ KEY_PARENT_NAME + " text, "
		+ KEY_ORGANIZATION_TYPE + " text, "
		+ KEY_MEMBER_STATUS + " bigint, "
		+ KEY_STATUS + " bigint, "
		+ KEY_JSON + " text, "
		+ "login_account bigint, "
		+ "table_version integer); ";
	
	private static final Uri cacheUri = CacheProvider.CacheUri.ACCOUNT_ORGANIZATION_CACHE;

	private static ContentValues buildContentValues(OrganizationDTO o, String apiKey) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_API_KEY, apiKey);
		// A null id or parent id is stored as 0 rather than NULL, so filters on these columns see
		// 0.
		cv.put(KEY_ORGANIZATION_ID, (o.getId() == null ? 0 : o.getId()));
		cv.put(KEY_ORGANIZATION_NAME, o.getName());
		cv.put(KEY_PARENT_ID, (o.getParentId() == null ? 0 : o.getParentId()));
		cv.put(KEY_PARENT_NAME, o.getParentName());
		cv.put(KEY_ORGANIZATION_TYPE, o.getOrganizationType());
		cv.put(KEY_MEMBER_STATUS, o.getMemberStatus());
		cv.put(KEY_STATUS, o.getStatus());
		// Only this JSON copy is read back, so DTO fields that have no column of their own still
		// round-trip.
		cv.put(KEY_JSON, GsonHelper.toJson(o));

		return cv;
	}

	public static OrganizationDTO buildOrganization(Cursor c) {
		if (c == null) {
			return null;
		}

		// Index 9 is KEY_JSON in PROJECTION. Reordering PROJECTION without changing this index
		// would parse the wrong column.
		OrganizationDTO o = GsonHelper.fromJson(c.getString(9), OrganizationDTO.class);

		return o;
	}
	
	public static List<OrganizationDTO> getAll(Context context, String apiKey) {
		List<OrganizationDTO> results = new ArrayList<OrganizationDTO>();
		ContentResolver cr = context.getContentResolver();
		// The API key is matched as a quoted string literal in the selection, and no selection
		// arguments are passed.
		StringBuilder where = new StringBuilder();
		where.append(KEY_API_KEY);
		where.append(" = \'");
		where.append(apiKey);
		where.append("\'");
		Cursor c = null;
		try {
			c = cr.query(cacheUri, PROJECTION, where.toString(), null, null);
			if (c != null) {
				while (c.moveToNext()) {
					OrganizationDTO o = buildOrganization(c);
					results.add(o);
				}
			}
		} finally {
			// The cursor is closed even if the query or a JSON parse throws.
			Utils.close(c);
		}

		return results;
	}
	
	public static List<OrganizationDTO> getAllActive(Context context, String apiKey) {
		List<OrganizationDTO> results = new ArrayList<OrganizationDTO>();
		ContentResolver cr = context.getContentResolver();
		// Adds a filter for member status equal to the ACTIVE code, cast to int and quoted. The
		// result keeps only this account's active memberships.
		StringBuilder where = new StringBuilder();
		where.append(KEY_API_KEY);
		where.append(" = \'");
		where.append(apiKey);
		where.append("\' AND ");
		where.append(KEY_MEMBER_STATUS);
		where.append(" = \'");
		where.append((int) GroupMemberStatus.ACTIVE.getCode());
		where.append("\'");
		Cursor c = null;
		try {
			c = cr.query(cacheUri, PROJECTION, where.toString(), null, null);
			if (c != null) {
				while (c.moveToNext()) {
					OrganizationDTO o = buildOrganization(c);
					results.add(o);
				}
			}
		} finally {
			Utils.close(c);
		}

		return results;
	}

	public static synchronized void updateAll(Context context, String apiKey,
			List<OrganizationDTO> orgnaizations) {
		ContentResolver resolver = context.getContentResolver();

		// A null or empty list removes every row for this API key, leaving the account with no
		// cached organizations.
		if (orgnaizations == null || orgnaizations.size() == 0) {
			//删除该accont的所有数据， selection的写法一定要看清楚。
            String where = KEY_API_KEY + " = \'" + apiKey + "\'";
			resolver.delete(cacheUri, where, null);
		} else {
			// Each DTO becomes one row tagged with apiKey; three organizations, for example, yield
			// a three-element array.
			ContentValues[] values = new ContentValues[orgnaizations.size()];
			for (int i = 0; i < orgnaizations.size(); i++) {
				values[i] = buildContentValues(orgnaizations.get(i), apiKey);
			}
			String deleteSelection = KEY_API_KEY + " = \'" + apiKey + "\'";
			// The delete selection for this account travels in the bundle with the new rows, so
			// the provider's "function_cache" method receives both in one call.
			Bundle b = CacheUtil.toBundle(cacheUri, deleteSelection, null, values);

			resolver.call(cacheUri, "function_cache", null, b);
		}
	}
	
	public static synchronized void updateItem(Context context,
			OrganizationDTO orgnaization) {
		
		// Without an id there is no row to match, so the call does nothing.
		if(orgnaization == null || orgnaization.getId() == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		
		StringBuilder where = new StringBuilder();
		where.append(KEY_ORGANIZATION_ID);
		where.append(" = ");
		where.append(orgnaization.getId());
		
		//更新岗位有多个account字段，遍历format一个item的多个cv
		Cursor c = null;
		try {
			// Only the API keys of rows that already hold this organization are read. An
			// organization cached under no account is therefore left uncached.
			c = resolver.query(cacheUri, new String[] {KEY_API_KEY}, where.toString(), null, null);
			if (c != null) {
				while (c.moveToNext()) {
					ContentValues cv = buildContentValues(orgnaization, c.getString(0));
					// Each row is rewritten with its own API key. Example: organization 42 cached
					// for keys A and B gives two updates, each matching id 42 and one of those
					// keys.
					String updateSelection = KEY_ORGANIZATION_ID + " = " + orgnaization.getId() + " AND " + KEY_API_KEY + " = \'" + c.getString(0) + "\'";
					resolver.update(cacheUri, cv, updateSelection, null);
				}
			}
		} finally {
			Utils.close(c);
		}
	}
}
