/*
 * Exposes an SQLite cache as a content provider. Each table is reached through a URI under one
 * authority, which is built from the app's applicationId meta-data, and rows are kept per
 * logged-in account. On creation, CacheUri builds the URIs, initProviderItems pairs each URI with
 * a table name and registers two matcher codes per pair, and the helper supplies the database.
 * Every query, insert, update, delete and bulk write resolves its table through the matcher. It
 * also limits its SQL to rows whose login_account equals UserInfoCache.getUid(), and stamps
 * written rows with that id and a table_version of 140. Writes run inside a transaction and notify
 * content observers when rows change, and call exposes a delete-then-insert replacement done in
 * one transaction.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.app.mmkv.UserInfoCache;

import java.util.ArrayList;

/**
 * The write methods delete, insert, update and deleteTHENbulkInsert are synchronized on the
 * provider instance, so they run one at a time. Query and bulkInsert are not synchronized here,
 * and call reaches the synchronized deleteTHENbulkInsert.
 */
public class CacheProvider extends ContentProvider {

    /**
     * Set in onCreate after the routes are registered; every operation takes its database from it,
     * and queries also use the writable database.
     */
    private CacheDBHelper dbHelper;
    /**
     * Shared by all instances; it maps each registered path to a code whose half is an index into
     * providerItems, and it returns NO_MATCH (-1) for anything else, which the lookups below turn
     * into IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Position in this list is the routing key: the item at index i answers codes 2i and 2i+1, so
     * the list must keep its order once the matcher has been filled.
     */
    private static final ArrayList<ProviderItem> providerItems = new ArrayList<>();
    /**
     * Method name that call accepts; the extras Bundle must carry uri, selection, selectionArgs
     * and contentValues, which are passed on to deleteTHENbulkInsert.
     */
    public static final String FUNCTION_CACHE = "function_cache";

    /**
     * Holds the public URIs that clients use for each cache table; every field stays null until
     * init runs from the provider's onCreate.
     */
    public static class CacheUri {

        public static Uri CONTENT_GROUP_MANAGER_APPLY;
        public static Uri CONTENT_GROUP_MEMBER_APPLY;
        public static Uri CONTENT_NGROUP;
        public static Uri CONTENT_POST;
        public static Uri BASE_MESSAGE;//消息表
        public static Uri CONVERSATION_MESSAGE; //消息对话框表
        public static Uri SESSION_STORE; //会话表
        public static Uri MESSAGE_SNAPSHOT; //消息快照表
        public static Uri ASSIST_INFO; //辅助存储表
        public static Uri CONTENT_USER_URI;
        public static Uri CONTENT_DRAFT;
        public static Uri CONTENT_LAUNCHPAD_LAYOUT;
        public static Uri CONTENT_STANDARD_LAUNCHPAD_LAYOUT;
        public static Uri CONTENT_STANDARD_BANNER;
        public static Uri PATH_REFERENCE;
        public static Uri QRCODE;
        public static Uri CONTACT;
        public static Uri CONTENT_TOPIC_QUERY_FILTER;
        public static Uri CONTENT_TOPIC_SEND_SCOPE;
        public static Uri CONTENT_BULLETIN_FILTER_CACHE; //公告过滤缓存
        public static Uri ACTIVITY;
        public static Uri CONTENT_WIFI_SETTING_LIST_CACHE; //wifi设置列表缓存
        public static Uri CONTENT_NEWS_CACHE;
        public static Uri ACLINK_LOG_CACHE;
        public static Uri ACTIVITY_CATEGORY_CACHE;
        public static Uri SERVICE_ALLIANCE_CACHE;
        public static Uri APARTMENT_CACHE;
        public static Uri APPROVAL_CACHE;
        public static Uri GROUP_MEMBERS_CACHE;
        public static Uri COMMUNITY_MAP_CACHE;
        public static Uri PUNCH_MONTH_STATUS_CACHE;
        public static Uri PUNCH_DAY_STATUS_CACHE;
        public static Uri ORGANIZATION_CACHE;
        public static Uri SCENCE_CONTACT_V2_CACHE;
        public static Uri WORKFLOW_SEAERCH;
        public static Uri ENTERPRISE_DETAIL_CACHE;
        public static Uri LAUNCHPAD_OPPUSH_CACHE;
        public static Uri LAUNCHPAD_APPS_CACHE;
        public static Uri LAUNCHPAD_APP_CATEGORY_CACHE;
        public static Uri COMMUNITY;
        public static Uri ADDRESS;
        public static Uri LAUNCHPAD_MORE_ACTION;
        public static Uri COMMUNITY_BIZ;
        public static Uri AUTH_COMMUNITY_CACHE;
        public static Uri AUTH_BUILDING_CACHE;
        public static Uri AUTH_CITY_CACHE;
        public static Uri STANDARD_BULLETINS_CACHE;
        public static Uri BULLETIN_CACHE;
        public static Uri ACCOUNT_ORGANIZATION_CACHE;
        public static Uri RESOURCE_RESERVE_CARD_EXT_CACHE;
        public static Uri SERVICE_ALLIANCE_EXT_CACHE;
        public static Uri FLOWCASE_CACHE;
        public static Uri OA_ASSOCIATES_DYNAMIC_CACHE;
        public static Uri CONVERSATION_EDIT_TEXT_CACHE;
        public static Uri OA_PUNCH_DAY_STATUS_CACHE;
        public static Uri OA_ENTERPRISE_NOTICE_CACHE;
        public static Uri OA_CONTACTS_CACHE;
        public static Uri OA_ORGANIZATION_CACHE;

        public static Uri OA_CONTACT_LABEL_CACHE;
        public static Uri RONGJIANG_USERINFO_CACHE;
        public static Uri OA_ASSOCIATES_CARD_CACHE;
        public static Uri SESSION_IDENTIFIER_CACHE;
        public static Uri REMIND_CACHE;
        public static Uri REMIND_RED_BADGES;
        public static Uri REMIND_TRUSTEES;
        public static Uri REMIND_TRUSTEES_ME;
        public static Uri REMIND_BROWSING_LOGS;
        public static Uri REMIND_FILTER_SETTINGS;
        public static Uri USER_BADGE_COUNTER;
        public static Uri REMIND_COLLEAGUE_TABLE;
        public static Uri TASK;
        public static Uri TASK_GROUPING;

        /**
         * The authority argument must already include the scheme and a trailing slash, because
         * each path is appended directly, giving for example a URI ending in /task. The last
         * segment of that URI later serves as both the matcher path and the MIME suffix.
         */
        public static void init(String authority) {
            CONTENT_USER_URI = Uri.parse(authority + "user");
            CONTENT_NGROUP = Uri.parse(authority + "neighbor_group");
            CONTENT_DRAFT = Uri.parse(authority + "draft");
            BASE_MESSAGE = Uri.parse(authority + "base_message");
            CONVERSATION_MESSAGE = Uri.parse(authority + "conversation_message");
            SESSION_STORE = Uri.parse(authority + "session_store");
            MESSAGE_SNAPSHOT = Uri.parse(authority + "message_snapshot");
            ASSIST_INFO = Uri.parse(authority + "assist_info");
            CONTENT_POST = Uri.parse(authority + "post");
            CONTENT_GROUP_MANAGER_APPLY = Uri.parse(authority + "group_manager_apply");
            CONTENT_GROUP_MEMBER_APPLY = Uri.parse(authority + "group_member_apply");
            CONTENT_LAUNCHPAD_LAYOUT = Uri.parse(authority + "launchpad_layout");
            CONTENT_STANDARD_LAUNCHPAD_LAYOUT = Uri.parse(authority + "standard_launchpad_layout");
            CONTENT_STANDARD_BANNER = Uri.parse(authority + "standard_banner");
            PATH_REFERENCE = Uri.parse(authority + "path_reference");
            QRCODE = Uri.parse(authority + "qrcode");
            CONTACT = Uri.parse(authority + "contact");
            CONTENT_TOPIC_QUERY_FILTER = Uri.parse(authority + "topic_query_filter");
            CONTENT_TOPIC_SEND_SCOPE = Uri.parse(authority + "topic_send_scope");
            CONTENT_BULLETIN_FILTER_CACHE = Uri.parse(authority + "bulletin_filter_cache");
            ACTIVITY = Uri.parse(authority + "activity");
            CONTENT_WIFI_SETTING_LIST_CACHE = Uri.parse(authority + "wifi_setting_list_cache");
            CONTENT_NEWS_CACHE = Uri.parse(authority + "news_cache");
            ACLINK_LOG_CACHE = Uri.parse(authority + "aclink_log_cache");
            ACTIVITY_CATEGORY_CACHE = Uri.parse(authority + "activity_category_cache");
            SERVICE_ALLIANCE_CACHE = Uri.parse(authority + "service_alliance_cache");
            APARTMENT_CACHE = Uri.parse(authority + "apartment_cache");
            APPROVAL_CACHE = Uri.parse(authority + "approval_cache");
            GROUP_MEMBERS_CACHE = Uri.parse(authority + "group_members");
            COMMUNITY_MAP_CACHE = Uri.parse(authority + "community_map_cache");
            PUNCH_MONTH_STATUS_CACHE = Uri.parse(authority + "punch_month_status_cache");
            PUNCH_DAY_STATUS_CACHE = Uri.parse(authority + "punch_day_status_cache");
            WORKFLOW_SEAERCH = Uri.parse(authority + "workflow_search");
            ORGANIZATION_CACHE = Uri.parse(authority + "organization");
            SCENCE_CONTACT_V2_CACHE = Uri.parse(authority + "scene_contact_v2");
            ENTERPRISE_DETAIL_CACHE = Uri.parse(authority + "enterprise_detail_cache");
            LAUNCHPAD_OPPUSH_CACHE = Uri.parse(authority + "launchpad_oppush");
            LAUNCHPAD_APPS_CACHE = Uri.parse(authority + "launchpad_apps");
            LAUNCHPAD_APP_CATEGORY_CACHE = Uri.parse(authority + "launchpad_app_category_cache");
            COMMUNITY = Uri.parse(authority + "community");
            ADDRESS = Uri.parse(authority + "address");
            LAUNCHPAD_MORE_ACTION = Uri.parse(authority + "launchpad_more_action");
            COMMUNITY_BIZ = Uri.parse(authority + "community_biz");
            AUTH_COMMUNITY_CACHE = Uri.parse(authority + "auth_community_cache");
            AUTH_BUILDING_CACHE = Uri.parse(authority + "auth_building_cache");
            AUTH_CITY_CACHE = Uri.parse(authority + "auth_city_cache");
            STANDARD_BULLETINS_CACHE = Uri.parse(authority + "standard_bulletins_cache");
            BULLETIN_CACHE = Uri.parse(authority + "bulletin_cache");
            ACCOUNT_ORGANIZATION_CACHE = Uri.parse(authority + "account_organization");
            RESOURCE_RESERVE_CARD_EXT_CACHE = Uri.parse(authority + "resource_reserve_card_ext_cache");
            SERVICE_ALLIANCE_EXT_CACHE =  Uri.parse(authority + "service_alliance_ext_cache");
            FLOWCASE_CACHE = Uri.parse(authority + "flow_case_cache");
            OA_ASSOCIATES_DYNAMIC_CACHE = Uri.parse(authority + "oa_associates_dynamic_cache");
            CONVERSATION_EDIT_TEXT_CACHE = Uri.parse(authority + "conversation_edit_text_cache");
            OA_PUNCH_DAY_STATUS_CACHE = Uri.parse(authority + "oa_punch_day_status_cache");
            OA_ENTERPRISE_NOTICE_CACHE = Uri.parse(authority + "oa_enterprise_notice_cache");
            OA_CONTACTS_CACHE = Uri.parse(authority + "oa_contact_cache");
            OA_ORGANIZATION_CACHE = Uri.parse(authority + "oa_organization_cache");
            OA_CONTACT_LABEL_CACHE = Uri.parse(authority + "oa_contact_label_cache");
            RONGJIANG_USERINFO_CACHE = Uri.parse(authority + "rongjiang_userinfo_cache");
            OA_ASSOCIATES_CARD_CACHE = Uri.parse(authority + "oa_associates_card_cache");
            SESSION_IDENTIFIER_CACHE = Uri.parse(authority + "session_identifier_cache");
            REMIND_CACHE = Uri.parse(authority + "remind_cache");
            REMIND_RED_BADGES = Uri.parse(authority + "remind_red_badges_cache");
            REMIND_TRUSTEES = Uri.parse(authority + "remind_trustees_cache");
            REMIND_TRUSTEES_ME = Uri.parse(authority + "remind_trustees_me_cache");
            REMIND_BROWSING_LOGS = Uri.parse(authority + "remind_browsing_logs_cache");
            REMIND_FILTER_SETTINGS = Uri.parse(authority + "remind_filter_settings_cache");
            USER_BADGE_COUNTER = Uri.parse(authority + "user_badge_counter_cache");
            REMIND_COLLEAGUE_TABLE = Uri.parse(authority + "remind_colleague_table_cache");

            TASK = Uri.parse(authority + "task");
            TASK_GROUPING = Uri.parse(authority + "task_grouping");
        }
    }

    /**
     * Pairs a public URI with the SQLite table behind it; only the URI's authority and last path
     * segment are used for matching, and the URI itself is what getBaseUri returns.
     */
    private static class ProviderItem {

        Uri uri;
        String tableName;

        public ProviderItem(Uri uri, String tableName) {
            this.tableName = tableName;
            this.uri = uri;
        }

        /**
         * The type is the same for table and single-row URIs, because getType maps both codes to
         * one item. For a last path segment of "task" this yields
         * "vnd.android.cursor.dir/vnd.taltevo.phenix.task".
         */
        public String getMimeType() {
            return "vnd.android.cursor.dir/vnd.taltevo.phenix." + uri.getLastPathSegment();
        }
    }

    /**
     * Runs from onCreate before the database helper is fetched. A NameNotFoundException or
     * NullPointerException while reading the authority is only printed. CacheUri.init has to come
     * before the list is filled, because each add reads the field's value at that moment.
     */
    private void initProviderItems(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without that flag metaData is
            // null and the NullPointerException branch is taken.
            String authority = "content://" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("applicationId") + ".phoenix.cacheprovider/";
            CacheUri.init(authority);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Each pair ties one CacheUri field to its table, and the index it lands at fixes its
        // matcher codes; for example, CONTENT_NGROUP at index 0 gets codes 0 and 1.
        providerItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP, "table_neighbor_group"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY, "table_group_manager_apply"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY, "table_group_member_apply"));
        providerItems.add(new ProviderItem(CacheUri.BASE_MESSAGE, "table_base_message"));
        providerItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE, "table_conversation_message"));
        providerItems.add(new ProviderItem(CacheUri.SESSION_STORE, "table_session_store"));
        providerItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT, "table_message_snapshot"));
        providerItems.add(new ProviderItem(CacheUri.ASSIST_INFO, "table_assist_info"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_POST, "table_post_cache"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_LAUNCHPAD_LAYOUT, "table_standard_launchpad_layout"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_BANNER, "table_standard_banners"));
        providerItems.add(new ProviderItem(CacheUri.PATH_REFERENCE, "table_path_config"));
        providerItems.add(new ProviderItem(CacheUri.QRCODE, "table_qrcode"));
        providerItems.add(new ProviderItem(CacheUri.CONTACT, "table_contact"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER, "table_topic_query_filter"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE, "table_topic_send_scope"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE, "table_bulletin_filter_cache"));
        providerItems.add(new ProviderItem(CacheUri.ACTIVITY, "table_activity"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, "table_wifi_setting_list_cache"));
        providerItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE, "table_news_cache"));
        providerItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE, "table_aclink_log"));
        providerItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE, "table_activity_category"));
        providerItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE, "table_service_alliance"));
        providerItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE, "table_apartment"));
        providerItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE, "table_approval"));
        providerItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE, "table_group_members"));
        providerItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE, "table_map"));
        providerItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE, "table_punch_month_status"));
        providerItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE, "table_punch_day_status"));
        providerItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE, "table_organization"));
        providerItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE, "table_scene_contact_v2"));
        providerItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH, "table_workflow_search"));
        providerItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE, "table_enterprise"));
        providerItems.add(new ProviderItem(CacheUri.LAUNCHPAD_OPPUSH_CACHE, "table_launchpad_oppush"));
        providerItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APPS_CACHE, "table_launchpad_apps"));
        providerItems.add(new ProviderItem(CacheUri.COMMUNITY, "table_communities"));
        providerItems.add(new ProviderItem(CacheUri.ADDRESS, "table_address"));
        providerItems.add(new ProviderItem(CacheUri.LAUNCHPAD_MORE_ACTION, "table_launchpad_more_action"));
        providerItems.add(new ProviderItem(CacheUri.COMMUNITY_BIZ, "table_community_biz"));
        providerItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE, "table_launchpad_app_category"));
        providerItems.add(new ProviderItem(CacheUri.AUTH_COMMUNITY_CACHE, "table_auth_community"));
        providerItems.add(new ProviderItem(CacheUri.AUTH_BUILDING_CACHE, "table_auth_building"));
        providerItems.add(new ProviderItem(CacheUri.AUTH_CITY_CACHE, "table_auth_city"));
        providerItems.add(new ProviderItem(CacheUri.STANDARD_BULLETINS_CACHE, "table_standard_bulletins"));
        providerItems.add(new ProviderItem(CacheUri.BULLETIN_CACHE, "table_bulletin_cache"));
        providerItems.add(new ProviderItem(CacheUri.ACCOUNT_ORGANIZATION_CACHE, "table_account_organization"));
        providerItems.add(new ProviderItem(CacheUri.RESOURCE_RESERVE_CARD_EXT_CACHE, "table_resource_reserve_card_ext_cache"));
        providerItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_EXT_CACHE, "table_service_alliance_ext_cache"));
        providerItems.add(new ProviderItem(CacheUri.FLOWCASE_CACHE, "table_flow_cases_cache"));
        providerItems.add(new ProviderItem(CacheUri.OA_ASSOCIATES_DYNAMIC_CACHE, "table_oa_associates_dynamic"));
        providerItems.add(new ProviderItem(CacheUri.CONVERSATION_EDIT_TEXT_CACHE, "table_conversation_edit_cache"));
        providerItems.add(new ProviderItem(CacheUri.OA_PUNCH_DAY_STATUS_CACHE, "table_oa_punch_day_status"));
        providerItems.add(new ProviderItem(CacheUri.OA_ENTERPRISE_NOTICE_CACHE, "table_oa_enterprise_notice"));
        providerItems.add(new ProviderItem(CacheUri.OA_CONTACTS_CACHE, "table_oa_contact"));
        providerItems.add(new ProviderItem(CacheUri.OA_ORGANIZATION_CACHE, "table_oa_organization"));

        providerItems.add(new ProviderItem(CacheUri.OA_CONTACT_LABEL_CACHE, "table_oa_contact_label"));
        providerItems.add(new ProviderItem(CacheUri.RONGJIANG_USERINFO_CACHE, "table_rongjiang_userinfo"));
        providerItems.add(new ProviderItem(CacheUri.OA_ASSOCIATES_CARD_CACHE, "table_oa_associates_card"));
        providerItems.add(new ProviderItem(CacheUri.SESSION_IDENTIFIER_CACHE, "table_session_identifier_cache"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_CACHE, "table_remind"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_RED_BADGES, "table_remind_red_badges"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_TRUSTEES, "table_remind_trustees"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_TRUSTEES_ME, "table_remind_me_trustees"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_BROWSING_LOGS, "table_remind_browsing_logs"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_FILTER_SETTINGS, "table_remind_filter_settings"));
        providerItems.add(new ProviderItem(CacheUri.USER_BADGE_COUNTER, "table_user_badge_counter"));
        providerItems.add(new ProviderItem(CacheUri.REMIND_COLLEAGUE_TABLE, "table_remind_colleague_table"));
        // TASK lands at index 67, so a URI ending in /task matches code 134 and one ending in
        // /task/5 matches 135; both divide by two to 67 and resolve to table_task.
        providerItems.add(new ProviderItem(CacheUri.TASK, "table_task"));
        providerItems.add(new ProviderItem(CacheUri.TASK_GROUPING, "table_task_grouping"));

        // Even codes match the whole table, odd codes match a single row by id
        final int size = providerItems.size();
        ProviderItem item = null;
        // Registers both codes with the item's own authority, so a URI is matched on its authority
        // plus one or two path segments; query parameters such as limit play no part in matching.
        for (int i = 0; i < size; i++) {
            item = providerItems.get(i);
            uriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment(), i * 2);
            // The # wildcard accepts only digits, so task/abc gets no match and later throws,
            // while task/12 yields the odd code.
            uriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment() + "/#", i * 2 + 1);
        }
    }

    /**
     * Maps either a table URI or a row URI back to the table's registered URI, for example /task/5
     * to /task, so insert can append the new row id without nesting ids.
     */
    private Uri getBaseUri(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        ProviderItem providerItem = providerItems.get(match / 2);
        return providerItem.uri;
    }

    /**
     * Does nothing when the provider has no context; passing a null observer means no registered
     * observer is skipped, including one belonging to the writing client.
     */
    private void notifyUriChanged(Uri uri){
        if (getContext()!=null){
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Writes every non-null entry in one transaction, with the same account stamp as insert. The
     * table is resolved before beginTransaction, so an unsupported URI throws before any
     * transaction is opened. The returned count is values.length, the number of entries given, not
     * a count of rows written; a zero-length array returns 0 and sends no notification.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }
        String table = getTableName(uri);
        db.beginTransaction();
        // Read once before the loop, so every row of this batch carries the same account id.
        final long loggedUserId = UserInfoCache.getUid();

        try {
            count = values.length;

            for (int i = 0; i < count; i++) {
                if (values[i] != null) {
                    values[i].put("login_account", loggedUserId);
                    values[i].put("table_version", 140);
                    db.insert(table, null, values[i]);
                }
            }
            // Marks the batch for commit; the rows become visible only when endTransaction runs in
            // the finally block. An exception in the loop skips this line, so every row inserted
            // so far is rolled back. SQLiteDatabase.insert reports a failed row by returning -1
            // rather than throwing, so such a row does not roll back the others.
            db.setTransactionSuccessful();
            if (count > 0)
                notifyUriChanged(uri);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Only the function_cache method is handled here: it reads its four arguments from extras,
     * runs the replacement and returns null instead of a result Bundle. Any other method falls
     * through to ContentProvider's default.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (FUNCTION_CACHE.equals(method)){
            // The uri must be one of the registered URIs, because deleteTHENbulkInsert resolves
            // its table from it and throws otherwise.
            Uri uri = extras.getParcelable("uri");
            String selection = extras.getString("selection");
            String[] selectionArgs = extras.getStringArray("selectionArgs");
            ContentValues[] contentValues = (ContentValues[]) extras.getParcelableArray("contentValues");
            deleteTHENbulkInsert(uri, selection, selectionArgs, contentValues);
            return null;
        }
        return super.call(method, arg, extras);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        try {
            db.beginTransaction();
            final String table = getTableName(uri);
            // An unmatched URI has already thrown in getTableName, so the code here is never -1
            // and the remainder is only 0 or 1.
            int match = uriMatcher.match(uri) % 2;
            if (match != 0) {
                // getPathSegments of a URI ending in /task/5 is ["task", "5"], so index 1 is the
                // id, and the matcher's # has already ensured it is all digits.
                String id = uri.getPathSegments().get(1);
                selection = "_id=" + id +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            }
            // A null selection becomes "1", giving "login_account=42 AND (1)", which deletes every
            // row of the current account and leaves other accounts' rows in place.
            selection = buildAccountSelection(selection != null ? selection : "1");
            count = db.delete(table, selection, selectionArgs);
            db.setTransactionSuccessful();
            // Observers are told about the URI as passed in, so deleting through a row URI
            // notifies that row URI.
            if (count > 0) notifyUriChanged(uri);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Replaces a set of rows in one transaction. The delete uses the same id and account filtering
     * as delete, and then the non-null values are inserted with the account stamp. Both steps
     * share the transaction and the provider's monitor, so no other synchronized writer runs
     * between them, and an exception in either step rolls back both. The table is resolved before
     * the transaction starts, so an unsupported URI throws before anything changes.
     */
    public synchronized void deleteTHENbulkInsert(Uri uri, String selection, String[] selectionArgs, ContentValues[] values) {
        int deleteCount = 0;
        int insertCount = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open db for " + uri);
        }
        String table = getTableName(uri);
        final long loggedUserId = UserInfoCache.getUid();
        try {
            db.beginTransaction();
            int match = uriMatcher.match(uri) % 2;
            if (match != 0) {
                String id = uri.getPathSegments().get(1);
                selection = "_id=" + id +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            }
            selection = buildAccountSelection(selection != null ? selection : "1");
            deleteCount = db.delete(table, selection, selectionArgs);
            // values must be non-null; a zero-length array turns this into a plain delete.
            final int size = values.length;
            for (int i = 0; i < size; i++) {
                if (values[i] != null) {
                    values[i].put("login_account", loggedUserId);
                    values[i].put("table_version", 140);
                    db.insert(table, null, values[i]);
                }
            }
            db.setTransactionSuccessful();
            // insertCount counts every entry given, nulls included, so the notification fires
            // whenever the array is non-empty, even if nothing was deleted.
            insertCount = size;
            if (deleteCount + insertCount > 0) {
                notifyUriChanged(uri);
            }
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        ProviderItem providerItem = providerItems.get(match / 2);
        return providerItem.getMimeType();
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri newUri = null;
        try {
            db.beginTransaction();
            String table = getTableName(uri);
            long loggedUserId = UserInfoCache.getUid();
            values.put("login_account", loggedUserId);
            values.put("table_version", 140);
            long rowId = db.insert(table, null, values);
            db.setTransactionSuccessful();
            if (rowId > -1) {
                newUri = ContentUris.withAppendedId(getBaseUri(uri), rowId);
                // Notifies the new row's URI; observers registered on the table URI receive it
                // only if they registered with notifyForDescendants set to true.
                notifyUriChanged(newUri);
                return newUri;
            }else {
                return null;
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Routes are registered first, so the matcher and the URI fields are filled before the helper
     * is fetched; the method then reports success with true.
     */
    @Override
    public boolean onCreate() {
        initProviderItems(getContext());
        dbHelper = CacheDBHelper.getInstance(getContext());
        return true;
    }

    /**
     * Filters by account like the writes, but runs outside the provider's monitor and without a
     * transaction. For a row URI the id goes in through appendWhere, which SQLiteQueryBuilder ANDs
     * with the selection. For example, /task/5?limit=1 with uid 42 and no selection reads "(_id=5)
     * AND (login_account=42)" with LIMIT 1.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        int match = uriMatcher.match(uri) % 2;
        if (match != 0) {
            String id = uri.getPathSegments().get(1);
            builder.appendWhere("_id=" + id);
        }
        final String table = getTableName(uri);
        builder.setTables(table);
        // Taken from the query string, so it is null unless the caller appended ?limit=, and a
        // null limit adds no LIMIT clause.
        String limit = uri.getQueryParameter("limit");

        selection = buildAccountSelection(selection);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            String table = getTableName(uri);
            int match = uriMatcher.match(uri) % 2;
            if (match != 0) {
                String id = uri.getPathSegments().get(1);
                selection = "_id=" + id +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            }
            selection = buildAccountSelection(selection);
            values.put("login_account", UserInfoCache.getUid());
            values.put("table_version", 140);
            count = db.update(table, values, selection, selectionArgs);
            if (count > 0) notifyUriChanged(uri);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Puts the account clause first and wraps the caller's selection in parentheses, so an OR
     * inside it cannot widen the match; for example, uid 42 and "a=1 OR b=2" give
     * "login_account=42 AND (a=1 OR b=2)". A null or empty selection yields just
     * "login_account=42". The uid is inlined rather than bound, so the ? placeholders in the
     * caller's selection still line up with selectionArgs.
     */
    private String buildAccountSelection(String selection) {
        StringBuilder sb = new StringBuilder();
        sb.append("login_account");
        sb.append('=');
        sb.append(UserInfoCache.getUid());
        if (selection != null && selection.length() > 0) {
            sb.append(" AND ");
            sb.append('(');
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Turns a matcher code into a list index by integer division, so 134 and 135 both reach index
     * 67. A URI outside the registered set throws IllegalArgumentException, and every operation,
     * queries included, calls this before touching a table.
     */
    private String getTableName(Uri uri){
        int match = uriMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        ProviderItem providerItem = providerItems.get(match / 2);
        return providerItem.tableName;
    }
}
