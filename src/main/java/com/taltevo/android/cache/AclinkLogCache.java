/*
 * Stores door-access log entries in a content-provider table and reads them back. toContentValues
 * and build map an AclinkLogItem to and from the columns. insert adds one row per call, query
 * returns every row, and deleteAll empties the table; nothing here filters by user or account.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.aclink.AclinkLogItem;

import java.util.ArrayList;
import java.util.List;

public class AclinkLogCache {
	public static final String TABLE_NAME = "table_aclink_log";
	public static final String KEY_MAIN_ID = "_id";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_DOOR_ID = "door_id";
	public static final String KEY_KEY_ID = "key_id";
	public static final String KEY_AUTH_ID = "auth_id";
	public static final String KEY_NAMESPACE_ID = "namespace_id";
	public static final String KEY_LOG_TIME = "log_time";
	public static final String KEY_EVENT_TYPE = "event_type";
	public static final String KEY_REMARK = "remark";
	
	/**
	 * build reads by position, so indexes 1 to 8 must keep this order. The _id column at index 0
	 * is not copied into the item.
	 */
	private static final String[] PROJECTION = { 
		KEY_MAIN_ID,
		KEY_USER_ID, KEY_DOOR_ID, KEY_KEY_ID, KEY_AUTH_ID,
		KEY_NAMESPACE_ID, KEY_LOG_TIME, KEY_EVENT_TYPE, KEY_REMARK
	};
	
	/**
	 * The table also has login_account and table_version columns, which this class neither writes
	 * nor reads.
	 */
	public static final String SQL_CREATE_TABLE = "create table if not exists "
		+ TABLE_NAME
		+ " ("
		+ KEY_MAIN_ID
		+ " integer primary key autoincrement, "
		+ KEY_USER_ID + " bigint, "
		+ KEY_DOOR_ID + " bigint, "
		+ KEY_KEY_ID + " bigint, "
		+ KEY_AUTH_ID + " bigint, "
		+ KEY_NAMESPACE_ID + " integer, "
		+ KEY_LOG_TIME + " bigint, "
		+ KEY_EVENT_TYPE + " bigint, "
		+ KEY_REMARK + " text, "
		+ "login_account bigint, "
		+ "table_version integer);";

	/**
	 * Returns null only for a null item; every listed field is copied as it stands.
	 */
	private static ContentValues toContentValues(AclinkLogItem item) {
		if(item == null) {
			return null;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(KEY_USER_ID, item.getUserId());
		cv.put(KEY_DOOR_ID, item.getDoorId());
		cv.put(KEY_KEY_ID, item.getKeyId());
		cv.put(KEY_AUTH_ID, item.getAuthId());
        cv.put(KEY_NAMESPACE_ID, item.getNamespaceId());
		cv.put(KEY_LOG_TIME, item.getLogTime());
		cv.put(KEY_EVENT_TYPE, item.getEventType());
		cv.put(KEY_REMARK, item.getRemark());
		
		return cv;
	}
	
	public static AclinkLogItem build(Cursor c) {
		if (c == null) {
			return null;
		}
		
		AclinkLogItem item = new AclinkLogItem();
		
		// Positions follow PROJECTION: 1 user, 2 door, 3 key, 4 auth, 5 namespace, 6 log time, 7
		// event type, 8 remark.
		item.setUserId(c.getLong(1));
		item.setDoorId(c.getLong(2));
		item.setKeyId(c.getLong(3));
		item.setAuthId(c.getLong(4));
		item.setNamespaceId(c.getInt(5));
		item.setLogTime(c.getLong(6));
		item.setEventType(c.getLong(7));
		item.setRemark(c.getString(8));
		return item;
	}
	
	public static void deleteAll(Context context) {
	    ContentResolver resolver = context.getContentResolver();
        // A null selection deletes every row in the table.
        resolver.delete(CacheProvider.CacheUri.ACLINK_LOG_CACHE, null, null);
	}
	
	/**
	 * Synchronized on the class, so concurrent inserts are serialized; query and deleteAll take no
	 * lock.
	 */
	public static synchronized boolean insert(Context context, AclinkLogItem item) {
		if (context == null || item == null) {
			return false;
		}

		ContentResolver resolver = context.getContentResolver();
        ContentValues cv = toContentValues(item);
        if(cv != null) {
        	resolver.insert(CacheProvider.CacheUri.ACLINK_LOG_CACHE, cv);
        	// Returns true once the insert is issued, whatever the resolver returns.
        	return true;
        }
        return false;
	}
	
	public static List<AclinkLogItem> query(Context context) {
		List<AclinkLogItem> results = new ArrayList<AclinkLogItem>();
		
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			// No selection or sort order is passed, so all rows come back in the provider's
			// default order.
			c = cr.query(CacheProvider.CacheUri.ACLINK_LOG_CACHE, PROJECTION, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					AclinkLogItem log = build(c);
					if (log != null) {
						results.add(log);
					}
				}
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			Utils.close(c);
		}
		
		return results;
	}
}
