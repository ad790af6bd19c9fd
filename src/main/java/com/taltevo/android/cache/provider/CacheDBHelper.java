/*
 * Creates and migrates the local SQLite cache database taltevo.db through one lazily built,
 * process-wide SQLiteOpenHelper. A fresh install runs createTables, which issues CREATE ... IF NOT
 * EXISTS statements for the cache tables and their indexes. A version increase keeps only the
 * tables named in tableNames. It renames them with a leading underscore, drops every other table
 * and index, rebuilds the schema, copies back the columns that old and new tables share, and then
 * drops the backups. A downgrade drops everything, backups included, and rebuilds empty tables.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityBizCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.cache.LaunchPadAppCategoryCache;
import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.LaunchPadOPPushCache;
import com.taltevo.android.cache.TaskCache;
import com.taltevo.android.cache.TaskGroupingCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;

/**
 * Owns the single cache database file "taltevo.db". Every upgrade rebuilds the whole schema from
 * createTables, and only the tables listed in tableNames keep their rows.
 */
public class CacheDBHelper extends SQLiteOpenHelper {

    private static final String TAG = CacheDBHelper.class.getSimpleName();

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older file is
     * opened. The upgrade path only checks that the old version is lower than the new one, so a
     * raise of 1 or of 20 runs the same full rebuild. Only rows of the tables in tableNames
     * survive it.
     */
    public static final int DATABASE_VERSION = 140;
    /**
     * Spliced into many of the CREATE statements below, while other statements spell the same
     * column name literally. Changing a value here renames the column only in tables built from
     * the constant. For a kept table, the restore copies by exact column name, so data in a
     * renamed column would not be carried over.
     */
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    /**
     * Same role for the table_version column. Like login_account, it appears in most tables
     * defined in createTables.
     */
    public static final String KEY_TABLE_VERSION = "table_version";

    // tables whose data is kept across upgrades
    private static String[] tableNames = {
            TableNames.TABLE_GROUP_MANAGER_APPLY,
            "table_conversation_message",
            "table_session_store",
            "table_message_snapshot",
            "table_base_message",
            "table_assist_info",
            "table_path_config",
    };

    /**
     * Table-name constants, each equal to the name used in the matching CREATE statement in
     * createTables. TABLE_GROUP_MANAGER_APPLY is also listed in tableNames, so that table keeps
     * its rows on upgrade.
     */
    public static final class TableNames {
        public static final String TABLE_NEIGHBOR_GROUP = "table_neighbor_group";
        public static final String TABLE_GROUP_MANAGER_APPLY = "table_group_manager_apply";
        public static final String TABLE_GROUP_MEMBER_APPLY = "table_group_member_apply";

    }

    /**
     * Built on first use by getInstance and shared by all callers. destroyInstance closes it but
     * leaves the field set.
     */
    private static CacheDBHelper instance;

    /**
     * Private, so getInstance is the only way to get a helper and the process holds one helper
     * object for taltevo.db.
     */
    private CacheDBHelper(Context context) {
        super(context, "taltevo.db", null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two helpers.
     * Only the Context from the first call is kept; later calls return the existing helper and
     * ignore their argument.
     */
    public static synchronized CacheDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDBHelper(context);
        }
        return instance;
    }

    /**
     * Closes the database of the shared helper but does not reset instance. A later getInstance
     * therefore returns this same object, and SQLiteOpenHelper reopens the file on its next
     * database request. When no helper was ever built, the call does nothing.
     */
    public static synchronized void destroyInstance() {
        if (null != instance) {
            instance.close();
        }
    }

    /**
     * Copies rows from the backup table oldTableName into the freshly created tableName, matching
     * columns by name and using only those both tables have. Example: backup columns _id,
     * login_account, json and new columns _id, login_account, table_version, json give INSERT INTO
     * t(_id,login_account,json) SELECT _id,login_account,json FROM _t. The new table_version stays
     * NULL, or its declared default, and the old _id values are kept.
     */
    private void copyMatchingColumns(SQLiteDatabase db, String tableName, String oldTableName) {
        // keep only the columns present in both the old and the new table
        ArrayList<String> columns = getColumnNames(db, oldTableName);
        // Read after createTables has run, so this reflects the new schema. If the table is absent
        // from createTables, this list is empty, retainAll below empties the old list too, and
        // nothing is copied.
        ArrayList<String> newColumns = getColumnNames(db, tableName);
        if (columns == null) {
            return;
        }
        // Keeps the old table's column order, and the same list is used on both sides of the
        // INSERT ... SELECT, so each value lands in the column of the same name. Columns removed
        // from the new schema lose their data at this step.
        columns.retainAll(newColumns);
        // No shared column means nothing to copy. Running the statement with an empty column list
        // would produce INSERT INTO t() SELECT  FROM _t, which is invalid SQL.
        if (columns.isEmpty()) {
            return;
        }

        // Joins the names as a,b,c by appending a comma after each one and trimming the last comma
        // below. Because the list holds at least one name here, the last character is always that
        // trailing comma.
        StringBuffer cols = new StringBuffer();
        for (String col : columns) {
            cols.append(col).append(",");
        }
        if (cols.lastIndexOf(",") == cols.length() - 1) {
            cols.deleteCharAt(cols.lastIndexOf(","));
        }

        String toMDRestore = cols.toString();
        toMDRestore = cols.toString();
        // One statement with no WHERE clause copies every backup row, for all login_account values
        // at once.
        db.execSQL("INSERT INTO " + tableName + "(" + toMDRestore + ") SELECT " + toMDRestore + " FROM " + oldTableName);
    }

    /**
     * Removes the underscore-prefixed copies made by renameTablesToBackup. IF EXISTS covers names
     * whose table was absent from the old file and so was never renamed.
     */
    private void dropBackupTables(SQLiteDatabase db) {
        for (String tableName : tableNames) {
            db.execSQL("DROP TABLE IF EXISTS _" + tableName);
        }
    }

    /**
     * Drops every schema object listed in sqlite_master except names starting with an underscore
     * (the backups) and the android_metadata and sqlite_sequence tables. The row's type goes
     * straight into the statement, so a table gets DROP table and an index gets DROP index.
     */
    private void dropAllTables(SQLiteDatabase db) {
        // Statements are collected into an array and run only after the cursor is closed, so the
        // DROPs do not change sqlite_master while it is still being read.
        Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
        String[] sqls = null;
        if (cursor != null) {
            int size = cursor.getCount();
            // Sized to the row count and indexed by row number. Skipped rows leave null slots,
            // which the execution loop below passes over.
            sqls = new String[size];
            for (int i = 0, length = size; i < length; i++) {
                cursor.moveToNext();
                String type = cursor.getString(0);
                String name = cursor.getString(1);
                // backup tables start with "_"
                if (name.startsWith("_")) {
                    continue;
                }
                // Android keeps the database locale in android_metadata and SQLite keeps
                // AUTOINCREMENT counters in sqlite_sequence. SQLite refuses to drop
                // sqlite_sequence, so both are left alone.
                if (name.equals("android_metadata") || name.equals("sqlite_sequence")) {
                    continue;
                }
                // An index keeps its name when its table is renamed to a backup, and names such as
                // conversation_message_index do not start with an underscore, so they are dropped
                // here. Without this, the later CREATE INDEX IF NOT EXISTS would find the name
                // taken and leave the new table unindexed. IF EXISTS lets an index whose table was
                // already dropped earlier in the list pass without error.
                sqls[i] = String.format("DROP %s IF EXISTS %s", type, name);
            }
        }
        Utils.close(cursor);
        if (sqls != null) {
            for (String sql : sqls) {
                if (null != sql) {
                    db.execSQL(sql);
                }
            }
        }
    }

    /**
     * Runs after createTables and pairs each of the seven names in tableNames with its backup.
     * Only these tables get their rows back; every other table starts empty after an upgrade.
     */
    private void restoreTables(SQLiteDatabase db) {
        for (String tableName : tableNames) {
            // The backup name is the table name with one leading underscore, the same rule used by
            // renameTablesToBackup and dropBackupTables. Changing it in one place only would leave
            // backups unread or never dropped.
            String oldTableName = "_" + tableName;
            copyMatchingColumns(db, tableName, oldTableName);
        }
    }

    /**
     * Works like dropAllTables but without the underscore check, so leftover backup tables are
     * dropped too. Afterwards no app table or index exists until createTables runs, as onDowngrade
     * does right after. Being public, any other caller must also recreate the schema before the
     * database is used again.
     */
    public void clearAllTableInfo(SQLiteDatabase db) {
        String[] sqls = null;
        Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
        if (cursor != null) {
            int size = cursor.getCount();
            sqls = new String[size];
            for (int i = 0, length = size; i < length; i++) {
                cursor.moveToNext();
                String type = cursor.getString(0);
                String name = cursor.getString(1);
                if (name.equals("android_metadata") || name.equals("sqlite_sequence")) {
                    continue;
                }
                // Backup tables are included here. An index listed after its already dropped table
                // is passed over without error thanks to IF EXISTS.
                sqls[i] = String.format("DROP %s IF EXISTS %s", type, name);
            }
        }
        Utils.close(cursor);
        if (sqls != null) {
            for (String sql : sqls) {
                if (null != sql) {
                    db.execSQL(sql);
                }
            }
        }

    }

    protected ArrayList<String> getColumnNames(SQLiteDatabase db, String tableName) {
        ArrayList<String> columns = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            // A null cursor yields an empty list, which copyMatchingColumns treats as nothing to
            // copy.
            if (cursor == null) {
                return columns;
            }
            // find the index of the column name
            int columnIndex = cursor.getColumnIndex("name");
            if (-1 == columnIndex) {
                return null;
            }
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String colName = cursor.getString(columnIndex);
                columns.add(colName);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Utils.close(cursor);
        }
        return columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        ELog.d(TAG, "onCreate");

        // A new file has no rows to keep, so creation is only the full schema, with no backup or
        // restore step.
        createTables(db);
    }

    /**
     * Every statement written out here uses IF NOT EXISTS, so running this on a populated file
     * only adds missing tables and indexes, and an existing table keeps its old columns. That is
     * why onUpgrade drops the tables before calling this. Statements taken from the
     * SQL_CREATE_TABLE constants of other cache classes run in the same pass and are dropped and
     * rebuilt like the rest.
     */
    public void createTables(SQLiteDatabase db) {

        //create table table_neighbor_group
        String create_table_neighbor_group_sql = "create table if not exists table_neighbor_group"
                + " (_id integer primary key autoincrement, group_id bigint,"
                + " owning_forum_id bigint, name text, alias text, avatar text,"
                + " avatar_url  text, description text, creator_uid bigint,"
                + " create_time text, private_flag integer, join_policy integer,"
                + " member_count bigint, tag text, category_id bigint, category_name text,"
                + " member_of integer default 0, member_status integer, member_nick_name text,"
                + " member_role bigint, phone_private_flag integer, mute_notification_flag integer,"
                + " member_group_privileges text, member_forum_privileges text, discriminator text,"
                + " is_name_empty_before integer, org_id bigint, group_info text,"
                + " discussion_group_type integer, group_top_members text, crowd_id bigint,"
                + " login_account bigint, table_version integer); ";
        // table_neighbor_group is not in tableNames, so each upgrade drops it and recreates it
        // empty. Its member_of column is 0 for rows inserted without a value.
        db.execSQL(create_table_neighbor_group_sql);
        // Serves queries on this table that filter by login_account.
        db.execSQL("CREATE INDEX IF NOT EXISTS neighbor_account_index on table_neighbor_group(login_account);");

        //create table table_base_message
        String create_table_base_message_sql = "create table if not exists "
                + "table_base_message"
                + " ( _id integer primary key autoincrement,"
                + " login_account bigint,"
                + " table_version integer,"
                + " app_id bigint,"
                + " message_sequence bigint,"
                + " store_sequence bigint,"
                + " json text"
                + " );";
        // Kept across upgrades through tableNames. A column removed from this statement loses its
        // data at the next upgrade, and a column added here is NULL in the restored rows.
        db.execSQL(create_table_base_message_sql);

        //create table table_post_cache
        String create_table_post_cache_sql = "create table if not exists table_post_cache"
                + " (_id integer primary key autoincrement, api_key text, post_id bigint,"
                + " parent_post_id bigint, forum_id bigint, community_id bigint,"
                + " creator_uid bigint, crator_display_name text, creator_avatar_uri text,"
                + " creator_avatar_url text, creator_admin_flag integer, creator_tag text,"
                + " target_tag text, content_category bigint, action_category bigint,"
                + " visible_region_type integer, visible_region_id bigint, longitude text,"
                + " latitude text, subject text, content_type bigint, content text,"
                + " embedded_appid bigint, embedded_id bigint, embedded_json text,"
                + " is_forwarded integer, child_count integer, foward_count integer,"
                + " like_count bigint, dislike_count bigint, update_time text,"
                + " create_time text, attachments text, assigned_flag integer,"
                + " forum_name text, like_flag integer, share_url text,"
                + " view_type bigint, content_view_type int, embed_view_type int,"
                + " favorite_flag int, floor_number bigint, private_flag integer,"
                + " media_display_flag integer, post_tag_flag text, interact_flag int,"
                + " content_abstract text, show_creator_org_flag integer, current_org_name text,"
                + " recommend_flag integer, cover_url text, commentdtos text,"
                + " login_account bigint, table_version integer); ";
        db.execSQL(create_table_post_cache_sql);

        //create table table_group_manager_apply
        String create_table_group_manager_apply_sql = "create table if not exists"
                + " table_group_manager_apply"
                + " (_id integer primary key autoincrement, op_request_id bigint,"
                + " group_id bigint, group_name text, requestor_uid bigint,"
                + " requestor_name text, requestor_avatar text, requestor_avatar_url text,"
                + " requestor_comment text, operation_type text, status text,"
                + " operator_uid bigint, process_message text, create_time text,"
                + " process_time text, login_account bigint, table_version integer); ";
        // Listed in tableNames through TableNames.TABLE_GROUP_MANAGER_APPLY, so its rows survive
        // upgrades. The similar table_group_member_apply below is not listed and is emptied by
        // every upgrade.
        db.execSQL(create_table_group_manager_apply_sql);

        //create table table_group_member_apply
        String create_table_group_member_apply_sql = "create table if not exists"
                + " table_group_member_apply"
                + " (_id integer primary key autoincrement, id bigint,"
                + " group_id bigint, group_name text, member_type text,"
                + " member_id bigint, member_role bigint, member_nickname text,"
                + " member_avatar text, member_avatar_url text, member_status int,"
                + " inviter_uid bigint, inviter_nickname text, inviter_avatar text,"
                + " inviter_avatar_url text, invite_time bigint, create_time bigint,"
                + " approve_time bigint, phone_private_flag int, cell_phone text,"
                + " mute_notification_flag int, login_account bigint, table_version integer); ";
        db.execSQL(create_table_group_member_apply_sql);

        String create_table_conversation_message_sql = "create table if not exists "
                + "table_conversation_message"
                + " ( _id integer primary key autoincrement,"
                + " login_account bigint,"
                + " table_version integer,"
                + " session_identifier text,"
                + " sender bigint,"
                + " body_type text,"
                + " message_sequence bigint,"
                + " store_sequence bigint,"
                + " create_time bigint,"
                + " is_remote integer,"
                + " state integer,"
                + " is_read integer,"
                + " json text"
                + " );";
        // Kept across upgrades; its restored rows keep their _id values because _id is one of the
        // shared columns copied back.
        db.execSQL(create_table_conversation_message_sql);
        // login_account comes first in this composite index, so it serves filters on login_account
        // alone as well as on login_account together with session_identifier.
        db.execSQL("CREATE INDEX IF NOT EXISTS conversation_message_index on "
                + "table_conversation_message" + "(login_account,session_identifier);");

        String create_table_session_store_sql = "create table if not exists "
                + "table_session_store"
                + " ( _id integer primary key autoincrement,"
                + " login_account bigint,"
                + " table_version integer,"
                + " session_identifier text,"
                + " json text"
                + " );";
        // Kept across upgrades, with the same per-account layout as the conversation message
        // table.
        db.execSQL(create_table_session_store_sql);
        // Serves lookups of session rows by login_account and session_identifier, following the
        // same column order as conversation_message_index.
        db.execSQL("CREATE INDEX IF NOT EXISTS session_store_index on " + "table_session_store" + "(login_account,session_identifier);");

        String create_table_message_snapshot_sql = "create table if not exists "
                + "table_message_snapshot"
                + " ( _id integer primary key autoincrement,"
                + " login_account bigint,"
                + " table_version integer,"
                + " title text,"
                + " content text,"
                + " state integer,"
                + " icon text,"
                + " icon_background integer,"
                + " unread_count integer,"
                + " time bigint,"
                + " weight integer,"
                + " type integer,"
                + " key text,"
                + " object text,"
                + " peer_channel_token bigint,"
                + " is_mute int,"
                + " message_type text,"
                + " category_id bigint,"
                + " edit_cache text,"
                + " edit_cache_time bigint,"
                + " hot_line_conversation_id text,"
                + " hot_line_is_server int "
                + " );";
        // Kept across upgrades. Columns such as edit_cache and hot_line_is_server are restored
        // only if the old file already had them; otherwise they are NULL after the copy.
        db.execSQL(create_table_message_snapshot_sql);
        // For SQLite to use this three-column index, a query must constrain login_account, and it
        // must also constrain type before key can help.
        db.execSQL("CREATE INDEX IF NOT EXISTS message_snapshot_index on " + "table_message_snapshot" + "(login_account,type,key);");

        String create_table_assist_info_sql = "create table if not exists "
                + "table_assist_info"
                + " ( _id integer primary key autoincrement,"
                + " login_account bigint,"
                + " table_version integer,"
                + " short_key text,"
                + " session_identifier text,"
                + " tag_key text, tag_value text"
                + " );";
        // Kept across upgrades through tableNames, together with both of its indexes, which are
        // rebuilt here after the drop.
        db.execSQL(create_table_assist_info_sql);
        // The two indexes let lookups by short_key and by session_identifier, each within one
        // login_account, use an index. Each extra index adds work to every insert.
        db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index on " + "table_assist_info" + "(login_account,short_key);");
        db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index2 on " + "table_assist_info" + "(login_account,session_identifier);");

        // launchpad
        String create_table_standard_launchpad_layout_sql = "create table if not exists table_standard_launchpad_layout"
                + " (_id integer primary key autoincrement, cache_key text, layout_id bigint,"
                + " version_code bigint, group_json text, display_name text,"
                + " bg_color text, type integer, login_account bigint, table_version integer);";
        db.execSQL(create_table_standard_launchpad_layout_sql);
        // This table is not in tableNames, so on upgrade both it and this index are dropped and
        // rebuilt empty.
        db.execSQL("CREATE INDEX IF NOT EXISTS layout_name_index on table_standard_launchpad_layout(layout_id);");

        String create_table_path_config_sql = "create table if not exists "
                + "table_path_config"
                + " ( _id integer primary key autoincrement,"
                + " namespace text,"
                + " type integer,"
                + " version integer,"
                + " path text,"
                + " name text,"
                + " icon text,"
                + " remark text,"
                + " login_account integer,"
                + " table_version integer"
                + " );";
        // Kept across upgrades. It declares login_account as integer where most tables say bigint;
        // SQLite gives both declared types integer affinity, so stored values behave the same.
        db.execSQL(create_table_path_config_sql);

        String SQL_CREATE_TABLE_QRCODE = "CREATE TABLE IF NOT EXISTS table_qrcode("
                + "_id integer primary key autoincrement, "
                + "qrid text, "
                + "logoUri text, "
                + "logoUrl text, "
                + "description text, "
                + "expireTime bigint, "
                + "actionType text, "
                + "actionData text, "
                + "status text, "
                + "createTime bigint, "
                + "url text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);";
        db.execSQL(SQL_CREATE_TABLE_QRCODE);

        String create_table_table_contact_sql = "CREATE TABLE IF NOT EXISTS table_contact("
                + "_id integer primary key autoincrement, "
                + "id bigint, "
                + "user_id bigint, "
                + "detail_id bigint, "
                + "api_key text, "
                + "section text, "
                + "order_key text, "
                + "avatar text, "
                + "display_name text, "
                + "subname text, "
                + "description text, "
                + "phone text, "
                + "job_position text, "
                + "visiable_flag integer, "
                + "contact_json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_table_contact_sql);


        String create_table_table_topic_query_filter_sql = "create table if not exists table_topic_query_filter"
                + " (_id integer primary key autoincrement, id bigint,"
                + " parent_id bigint, name text, description text, avatar text,"
                + " avatar_url text, action_url text, default_flag integer, leaf_flag integer,"
                + " scene_token text, login_account bigint, table_version integer); ";
        db.execSQL(create_table_table_topic_query_filter_sql);

        String create_table_table_topic_send_scope_sql = "create table if not exists table_topic_send_scope"
                + " (_id integer primary key autoincrement, id bigint,"
                + " parent_id bigint, name text, avatar text, avatar_url text,"
                + " description text, scene_token text, forum_id bigint, target_tag text,"
                + " leaf_flag integer, login_account bigint, table_version integer); ";
        db.execSQL(create_table_table_topic_send_scope_sql);
        //create table table_bulletin_filter_cache
        String create_table_bulletin_filter_cache_sql = "create table if not exists"
                + " table_bulletin_filter_cache (_id integer primary key autoincrement,"
                + " api_key text, id bigint, name text, json text,"
                + " login_account bigint, table_version integer);";
        db.execSQL(create_table_bulletin_filter_cache_sql);
        //create table table_activity
        String create_table_activity_sql = "create table if not exists table_activity "
                + "(_id integer primary key autoincrement, api_key text, json text, activity_id bigint, post_id bigint, "
                + "login_account bigint, table_version integer);";
        db.execSQL(create_table_activity_sql);

        String create_table_wifi_setting_list_cache_sql = "create table if not exists"
                + " table_wifi_setting_list_cache (_id integer primary key autoincrement,"
                + " id bigint, owner_type text, owner_id bigint, ssid text,"
                + " creator_uid bigint, delete_uid bigint, key_create_time bigint,"
                + " login_account bigint, table_version integer); ";
        db.execSQL(create_table_wifi_setting_list_cache_sql);

        //创建企业新闻缓存表
        String create_table_enterprise_news_cache_sql = "create table if not exists" +
                " table_news_cache (" +
                "_id integer primary key autoincrement, " +
                "api_key text, tag text, token text, " +
                "title text, release_time text, author text, source text, " +
                "cover_url text, content_abstract text, like_count integer, child_count integer, " +
                "top_flag integer, like_flag integer, " +
                "source_url text, content_url text, content text, view_count integer, comment_flag integer, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_enterprise_news_cache_sql);

        //创建门禁日志缓存表
        String create_table_aclink_log_sql = "create table if not exists" +
                " table_aclink_log " +
                "(_id integer primary key autoincrement, " +
                "user_id bigint, door_id bigint, key_id bigint, auth_id bigint, namespace_id integer, " +
                "log_time bigint, event_type bigint, remark text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_aclink_log_sql);
        //创建活动文章分类列表缓存表
        String create_table_activity_category_sql = "create table if not exists" +
                " table_activity_category " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "json text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_activity_category_sql);
        //创建服务联盟表
        String create_table_service_alliance_sql = "create table if not exists" +
                " table_service_alliance " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "json text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_service_alliance_sql);
        //创建公寓楼专属一卡通列表缓存表
        String create_table_apartment_sql = "create table if not exists" +
                " table_apartment " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "json text, " +
                "keyword text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_apartment_sql);

        String create_table_approval_sql = "create table if not exists" +
                " table_approval " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "template_json text, " +
                "form_values_json text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_approval_sql);

        String create_table_map_sql = "create table if not exists" +
                " table_map " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "json text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_map_sql);

        String create_table_punch_month_status_sql = "create table if not exists"
                + " table_punch_month_status (_id integer primary key autoincrement,"
                + " year integer, month integer, json_status text,"
                + " login_account bigint, table_version integer); ";
        db.execSQL(create_table_punch_month_status_sql);

        String create_table_punch_day_status_sql = "create table if not exists"
                + " table_punch_day_status (_id integer primary key autoincrement,"
                + " year integer, month integer, day integer, json_status text,"
                + " login_account bigint, table_version integer); ";
        db.execSQL(create_table_punch_day_status_sql);

        String create_table_group_members_sql = "create table if not exists"
                + " table_group_members (_id integer primary key autoincrement,"
                + " api_key text, member_id bigint, member_nickname text,"
                + " member_json text, login_account bigint, table_version integer); ";
        db.execSQL(create_table_group_members_sql);


        String create_table_organization_sql = "CREATE TABLE IF NOT EXISTS table_organization("
                + "_id integer primary key autoincrement, "
                + "_organization_id bigint, "
                + "_organization_name text, "
                + "_parent_id bigint, "
                + "_parent_name text, "
                + "_path text, "
                + "_level int, "
                + "_organization_type text, "
                + "_description text, "
                + "_json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_organization_sql);


        String create_table_scene_contact_sql_v2 = "CREATE TABLE IF NOT EXISTS table_scene_contact_v2("
                + "_id integer primary key autoincrement, "
                + "_user_id bigint, "
                + "_detail_id bigint, "
                + "_contact_avatar text, "
                + "_enterprise_name text, "
                + "_contact_name text, "
                + "_contact_english_name text, "
                + "_target_type integer, "
                + "_gender integer, "
                + "_job_position text, "
                + "_departments text, "
                + "_contact_token text, "
                + "_email text, "
                + "_work_email text, "
                + "_organization_id bigint,"
                + "_json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_scene_contact_sql_v2);

        String create_table_workflow_statistic_sql = "create table if not exists table_workflow_search " +
                "(_id integer primary key autoincrement," +
                " json text, "+
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_workflow_statistic_sql);


        String create_table_enterprise_sql = "create table if not exists" +
                " table_enterprise " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "json text, " +
                "keyword text, " +
                "buildingName text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer);";
        db.execSQL(create_table_enterprise_sql);

        //创建启动页操作推送表
        db.execSQL(LaunchPadOPPushCache.SQL_CREATE_TABLE);
        // 创建备选小区列表
        db.execSQL(CommunityCache.SQL_CREATE_TABLE);
        // 创建备选地址列表
        db.execSQL(AddressCache.SQL_CREATE_TABLE);
        // 工作台本地缓存应用
        String create_table_launchpad_apps_sql = "create table if not exists table_launchpad_apps "
                + "(_id integer primary key autoincrement,"
                + " cache_key text,"
                + " item_id bigint,"
                + " app_id bigint,"
                + " name text,"
                + " icon_url text,"
                + " client_handler_type int,"
                + " module_id bigint,"
                + " router text,"
                + " json text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_launchpad_apps_sql);
        // 工作台本地缓存轮播图
        String create_table_launchpad_banners_sql = "create table if not exists table_standard_banners "
                + "(_id integer primary key autoincrement,"
                + " cache_key text,"
                + " json text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_launchpad_banners_sql);
        // 更多
        db.execSQL(LaunchPadMoreActionCache.SQL_CREATE_TABLE);
        // 所有线下服务
        db.execSQL(CommunityBizCache.SQL_CREATE_TABLE);
        // 应用分类
        db.execSQL(LaunchPadAppCategoryCache.SQL_CREATE_TABLE);
        // 授权查询小区
        String create_table_auth_community_sql = "create table if not exists table_auth_community "
                + "(_id integer primary key autoincrement,"
                + " api_key text,"
                + " json text,"
                + " keyword text,"
                + " communityName text,"
                + " capital_pinyin text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_auth_community_sql);
        // 授权查询楼栋
        String create_table_auth_building_sql = "create table if not exists table_auth_building "
                + "(_id integer primary key autoincrement,"
                + " api_key text,"
                + " json text,"
                + " keyword text,"
                + " buildingName text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_auth_building_sql);
        // 授权查询城市
        String create_table_auth_city_sql = "create table if not exists table_auth_city "
                + "(_id integer primary key autoincrement,"
                + " api_key text,"
                + " json text,"
                + " region_name text,"
                + " pinyin_name text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_auth_city_sql);
        // 工作台本地缓存公告
        String create_table_standard_bulletins_sql = "create table if not exists table_standard_bulletins "
                + "(_id integer primary key autoincrement,"
                + " cache_key text,"
                + " json text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_standard_bulletins_sql);
        // 公告详情
        String create_table_bulletin_cache_sql = "create table if not exists table_bulletin_cache "
                + "(_id integer primary key autoincrement, "
                + "api_key text, bulletin_id bigint, bulletin_uuid bigint, "
                + "creator_uid bigint, community_id bigint, json text, login_account bigint, table_version integer); ";
        db.execSQL(create_table_bulletin_cache_sql);
        // 企业组织架构
        String create_table_account_organization_sql = "CREATE TABLE IF NOT EXISTS table_account_organization("
                + "_id integer primary key autoincrement, "
                + "_api_key text, "
                + "_organization_id bigint, "
                + "_organization_name text, "
                + "_parent_id bigint, "
                + "_parent_name text, "
                + "_organization_type text, "
                + "_member_status bigint, "
                + "_status bigint, "
                + "_json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_account_organization_sql);

        String create_table_resource_reserve_card_ext_cache_sql = "create table if not exists table_resource_reserve_card_ext_cache "

                + "(_id integer primary key autoincrement,"
                + " api_key text,"
                + " json text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_resource_reserve_card_ext_cache_sql);

        String create_table_service_alliance_ext_cache_sql = "create table if not exists table_service_alliance_ext_cache "
                + "(_id integer primary key autoincrement,"
                + " api_key text,"
                + " json text,"
                + " login_account bigint,"
                + " table_version integer);";
        db.execSQL(create_table_service_alliance_ext_cache_sql);

        // 审批详情
        String create_table_flow_cases_cache_sql = "create table if not exists table_flow_cases_cache "
                + "(_id integer primary key autoincrement, "
                + "api_key text, flow_case_id bigint, json text, login_account bigint, table_version integer); ";
        db.execSQL(create_table_flow_cases_cache_sql);
        //创建动态表
        String create_table_dynamic_sql = "create table if not exists table_oa_associates_dynamic " +
                "(_id integer primary key autoincrement, " +
                "api_key text, " +
                "id bigint, " +
                "content text, " +
                "contentType text, " +
                "tagId integer, " +
                "tagName text, " +
                "scopes text, " +
                "longitude text, " +
                "latitude text, " +
                "location text, " +
                "likeCount integer, " +
                "commentCount integer, " +
                "creatorUid bigint, " +
                "creatorDetailId bigint, " +
                "creatorName text, " +
                "creatorTime bigint, " +
                "creatorAvatarUrl text, " +
                "attachments text, " +
                "comments text, " +
                "favourites text, " +
                "_json text, " +
                KEY_LOGIN_ACCOUNT + " bigint, " +
                KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_dynamic_sql);

        // 保存会话编辑框缓存
        String create_table_conversation_edit_cache_sql = "create table if not exists table_conversation_edit_cache "
                + "(_id integer primary key autoincrement, "
                + "identifier text, "
                + "edit_text text, "
                + "edit_text_time bigint, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer); ";
        db.execSQL(create_table_conversation_edit_cache_sql);

        // The autoincrement key of this table is named id, not _id as in the other tables written
        // out in this method.
        String create_table_oa_punch_day_status_sql = "create table if not exists "
                + "table_oa_punch_day_status "
                + "(id integer primary key autoincrement, api_key text, year integer, "
                + "month integer, day integer, punchDate bigint, expiryTime bigint, "
                + "punchTimesPerDay integer, punchType integer, punchIntervalNo integer, "
                + "punchNormalTime bigint, clockStatus integer, intervals text, "
                + "statusList text, "
                + "namespace bigint, organizationId bigint, _json text, "
                + "login_account bigint, table_version integer); ";
        db.execSQL(create_table_oa_punch_day_status_sql);

        // 创建table_oa_enterprise_notice表
        String create_oa_enterprise_notice_table_sql = "create table if not exists "
                + "table_oa_enterprise_notice "
                + "(_id integer primary key autoincrement, api_key text, id bigint, "
                + "title text, summary text, content text, createTime bitint, publisher text, "
                + "secretFlag integer, status integer, readFlag integer, _json text, "
                + "login_account bigint, table_version integer); ";
        db.execSQL(create_oa_enterprise_notice_table_sql);

        // 创建table_oa_contact表
        String create_oa_contact_table_sql = "create table if not exists "
                + "table_oa_contact "
                + "(_id integer primary key autoincrement, _organizationId bigint, _json text, "
                + "detailId bigint, topOrganizationId bigint, topOrganizationName text, targetType text, "
                + "targetId int, contactName text, contactToken text, initial text, avatar text, "
                + "departmentName text, departmentId bigint, fullDepartmentName text, "
                + "login_account bigint, table_version integer); ";
        db.execSQL(create_oa_contact_table_sql);

        // 创建table_oa_organization表
        String create_oa_organization_table_sql = "create table if not exists "
                + "table_oa_organization "
                + "(_id integer primary key autoincrement, _organization_id bigint, "
                + "_json text, id bigint, parent_id bigint, parent_name text, "
                + "name text, path text, level int, organization_type text, "
                + "description text, isMine int, "
                + "login_account bigint, table_version integer); ";
        db.execSQL(create_oa_organization_table_sql);

        // 创建table_oa_contact_label表
        String create_oa_contact_label_table_sql = "create table if not exists "
                + "table_oa_contact_label "
                + "(_id integer primary key autoincrement, _organizationId bigint, _json text, "
                + "id bigint, groupId bigint, name text, members text, "
                + "keyIsMine int, login_account bigint, table_version integer); ";
        db.execSQL(create_oa_contact_label_table_sql);

        // 创建登录用户信息表
        String create_rongjiang_userinfo_cache_sql = "create table if not exists table_rongjiang_userinfo "
                + "(_id integer primary key autoincrement, "
                + "user_name text, auth_type text, project_id bigint, project_name text, project_alias_name text, "
                + "login_account bigint, table_version integer);";
        db.execSQL(create_rongjiang_userinfo_cache_sql);

        /**
         * 创建待办任务缓存表
         */
        db.execSQL(TaskCache.SQL_CREATE_TABLE);

        // 创建table_oa_associates_card表
        String create_oa_associates_card_table_sql = "create table if not exists "
                + "table_oa_associates_card "
                + "(_id integer primary key autoincrement, api_key text, _json text, "
                + "login_account bigint, table_version integer); ";
        db.execSQL(create_oa_associates_card_table_sql);

        // 维护一个identifier与热线会话id集合对应的关系
        String create_table_session_identifier_cache_sql = "create table if not exists table_session_identifier_cache "
                + "(_id integer primary key autoincrement, identifier text, hot_line_conversation_id text, "
                + "hot_line_is_server int, login_account bigint, table_version integer); ";
        db.execSQL(create_table_session_identifier_cache_sql);

        // 任务分组项缓存表
        db.execSQL(TaskGroupingCache.SQL_CREATE_TABLE);

        // 创建table_remind表
        db.execSQL("create table if not exists table_remind (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + "remind_id bigint, "
                + "remind_identifier text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_remind_red_badges表
        db.execSQL("create table if not exists table_remind_red_badges (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_remind_trustees表
        db.execSQL("create table if not exists table_remind_trustees (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + "target_detail_id bigint, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_remind_me_trustees表
        db.execSQL("create table if not exists table_remind_me_trustees (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + "target_detail_id bigint, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_remind_browsing_logs表
        db.execSQL("create table if not exists table_remind_browsing_logs (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + "log_id bigint, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_remind_filter_settings表
        db.execSQL("create table if not exists table_remind_filter_settings (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_user_badge_counter表
        db.execSQL("create table if not exists table_user_badge_counter (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");

        // 创建table_remind_colleague_table表
        db.execSQL("create table if not exists table_remind_colleague_table (_id integer primary key autoincrement, "
                + "api_key text, "
                + "json text, "
                + KEY_LOGIN_ACCOUNT + " bigint, "
                + KEY_TABLE_VERSION + " integer);");
    }

    /**
     * Android calls this when the file's version is higher than DATABASE_VERSION. Instead of the
     * default behaviour of throwing, it wipes the schema and rebuilds empty tables so the file can
     * still be opened.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 出现降级的情况, 不保证table中的数据恢复
        clearAllTableInfo(db);
        // Needed because clearAllTableInfo leaves no app tables at all.
        createTables(db);
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the stored version is below
     * DATABASE_VERSION. If any step throws, the renames and drops are rolled back and the stored
     * version stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The five steps below must run in this order.
        if (oldVersion < newVersion) {
            // Renaming first moves the kept tables to underscore names, which dropAllTables skips,
            // so their rows survive the drop.
            renameTablesToBackup(db);
            // Drops every non-backup table and every index, including the indexes now attached to
            // the backups, so createTables can add new columns and reuse the index names.
            dropAllTables(db);
            // Creates each table with the current column set. restoreTables needs these tables to
            // exist before it can copy into them.
            createTables(db);
            // Copies the columns each new table shares with its underscore-prefixed backup.
            restoreTables(db);
            // Removes the backups only after their rows are copied; dropping them earlier would
            // lose the kept data.
            dropBackupTables(db);
        } else {
            // Reached only when the versions passed in are not increasing. It adds any missing
            // tables and leaves existing tables and their rows untouched.
            createTables(db);
        }
    }

    /**
     * Renames each table in tableNames that exists in the file to the same name with a leading
     * underscore; for example, table_path_config becomes _table_path_config. ALTER TABLE on a
     * missing table would throw and abort the upgrade, so existence is checked first. A kept table
     * that the old file never had is skipped here and later created empty.
     */
    private void renameTablesToBackup(SQLiteDatabase db) {
        for (String tbName : tableNames) {
            // type='table' limits the match to tables, so an index or view with the same name does
            // not count as present.
            Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master where type='table' AND name='" + tbName + "'", null);
            if (null == cursor){
                continue;
            }

            // Zero rows means the table is absent from this file. The cursor is closed before
            // moving on, just as it is after a rename.
            if (cursor.getCount() == 0){
                Utils.close(cursor);
                continue;
            }
            // SQLite moves the table's rows and indexes along with the rename. Index names stay
            // unchanged, which is why dropAllTables later removes those indexes by name.
            db.execSQL("ALTER TABLE " + tbName + " RENAME TO _" + tbName);
            Utils.close(cursor);
        }
    }
}
