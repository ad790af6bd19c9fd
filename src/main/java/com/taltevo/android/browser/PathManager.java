/*
 * Turns a JSON description of a destination into an Intent. A "url" key, a lone "arg" key or a
 * "web/" namespace goes straight to EngineActivity. Any other namespace is looked up in the path
 * table of the cache content provider, and the first row picks a web, activity-class or fragment
 * target. findPath keeps each namespace's filtered rows in a static in-memory cache;
 * clearWebHistoryVersion and updateWebConfig change stored rows and then empty that cache, so the
 * next lookup reads the table again. Type 1 rows survive a lookup only when their version equals
 * VersionController's current version.
 */
package com.taltevo.android.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.SparseArray;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.util.ArrayList;

/***
 * 根据json构造跳转Intent，主要处理两种情况
 * 1.url : 直接交给EngineActivity打开
 * 2.namespace : 根据namespace查询pathconfig（可能多个）--->分为三种类型
 *        1web
 *        2androidclassname
 *        3fragment
 */
public class PathManager {

    public static final String KEY_RESULT_JSON = "resultJson";
    /**
     * Extra key holding the forResult flag, set on every Intent this class returns.
     */
    public static final String KEY_FOR_RESULT = "for_result";

    /**
     * Also the JSON key checked for the lone-argument case; as an extra it carries either that
     * argument string or the serialized "object" value.
     */
    public static final String KEY_ARG = "arg";
    /**
     * Activity and fragment targets get this extra set to LAUNCH_MODE_JSON, marking that KEY_ARG
     * holds a JSON string.
     */
    public static final String KEY_LAUNCH_MODE = "launch-mode";
    public static final String LAUNCH_MODE_JSON = "json";

    private static final String LOG_TAG = "PathManager";

    /**
     * Keyed by namespace.hashCode(), so two namespaces with the same hash share one slot;
     * pathCacheKeys is checked before a hit is used, and both arrays are always written and
     * cleared together.
     */
    private static SparseArray<ArrayList<PathConfig>> pathCache = new SparseArray<>();

    /**
     * Holds the namespace stored under each key of pathCache, so equal hash codes are told apart.
     */
    private static SparseArray<String> pathCacheKeys = new SparseArray<>();

    /**
     * Returns null on a miss or when the slot belongs to another namespace with the same hash:
     * "Aa" and "BB" both hash to 2112, so a list cached for "Aa" is not returned for "BB". The
     * namespace must be non-null, since equals is called on it. A hit returns the cached list
     * object itself, not a copy.
     */
    private static ArrayList<PathConfig> getCachedPaths(String namespace) {
        if (!namespace.equals(pathCacheKeys.get(namespace.hashCode())))
            return null;
        return pathCache.get(namespace.hashCode());
    }

    /**
     * 删除本地数据库中低版本的web path
     */
    public static void clearWebHistoryVersion(Context context) {
        VersionController versionController = VersionController.get(context.getApplicationContext());
        // Selects the web (type 1) rows older than the current version; with current version 1.3
        // the clause reads "type=1 AND version<1.3".
        String where = "type=" + 1 + " AND " + "version" + "<" + versionController.getCurrentVersion();

        try {
            int count = context.getContentResolver().delete(CacheProvider.CacheUri.PATH_REFERENCE, where, null);
            // The cache is emptied only when rows were actually deleted, so no cached list keeps
            // rows that are gone from the table.
            if (count > 0) {
                pathCache.clear();
                pathCacheKeys.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据namespace查寻PathConfig集合
     */
    public static ArrayList<PathConfig> findPath(Context context, String namespace) {
        VersionController versionController = VersionController.get(context.getApplicationContext());
        float currentVersion = versionController.getCurrentVersion();

        // A cache hit skips the provider query and the version filter, so rows added or removed in
        // the table are not seen until the cache is cleared.
        ArrayList<PathConfig> paths = PathManager.getCachedPaths(namespace);
        if (paths != null)
            return paths;

        paths = new ArrayList<>();

        String where = "namespace=?";
        Cursor cursor = context.getContentResolver().query(
                CacheProvider.CacheUri.PATH_REFERENCE, PathConfigBuilder.PROJECTION, where,
                new String[]{namespace}, null);
        // A null cursor yields an empty list that is not cached, so the next call queries again.
        if (cursor == null) {
            return paths;
        }

        try {
            while (cursor.moveToNext()) {
                PathConfig pathConfig = PathConfigBuilder.build(cursor);
                // web类型只保留当前版本
                if (pathConfig.type != 1) {
                    paths.add(pathConfig);
                } else if (pathConfig.version == currentVersion) {
                    paths.add(pathConfig);
                }
            }

            // Empty results are cached too, so a namespace with no rows is not queried again until
            // the cache is cleared.
            cachePaths(namespace, paths);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return paths;
    }

    /**
     * 判断namespace是否对应多个PathConfig
     */
    public static boolean isMultiple(Context context, JSONObject json) {
        // Same early exits as buildIntent: a url, a lone arg or a missing namespace gives false
        // without a lookup. A "web/" namespace is not special-cased here and is looked up like any
        // other.
        if (json.getString("url", null) != null)
            return false;

        if (json.length() == 1 && json.has(KEY_ARG))
            return false;

        String namespace = json.getString("namespace", null);
        if (namespace == null)
            return false;

        ArrayList<PathConfig> paths = PathManager.findPath(context, namespace);
        // True only for two or more rows left after the web-version filter.
        return paths.size() > 1;
    }

    /**************************************************************************
     *  通过Json结构构造Intent
     **************************************************************************/

    public static Intent buildIntent(Context context, boolean forResult, JSONObject json) {
        // The checks run in a fixed order: a "url" key wins even when a namespace is also present,
        // and a namespace is consulted only after the url and arg cases fail.
        Intent intent = null;

        String url = json.getString("url", null);
        if (url != null) {
            intent = new Intent(context, EngineActivity.class);
            // Mode 0 gets the whole JSON as content, while mode 7 below gets only the argument
            // string.
            intent.putExtra("start_mode", 0);
            intent.putExtra("content", json.toString());
            intent.putExtra(KEY_FOR_RESULT, forResult);
            return intent;
        }

        // Matches only an object whose single key is "arg"; {"arg":"x","namespace":"n"} has two
        // keys and falls through to the namespace lookup.
        if (json.length() == 1 && json.has(KEY_ARG)) {
            intent = new Intent(context, EngineActivity.class);
            intent.putExtra("start_mode", 7);
            intent.putExtra("content", json.getString(KEY_ARG, ""));
            intent.putExtra(KEY_FOR_RESULT, forResult);
            return intent;
        }

        String namespace = json.getString("namespace", null);
        if (namespace == null) {
            return null;
        }

        // A "web/" namespace is handled without touching the path table.
        if (namespace.startsWith("web/")) {
            intent = new Intent(context, EngineActivity.class);
            intent.putExtra("start_mode", 0);
            intent.putExtra("content", json.toString());
            intent.putExtra(KEY_FOR_RESULT, forResult);
            return intent;
        }

        // Only the first row is used, in whatever order the provider returns, since no sort order
        // is given; no rows means a null result.
        ArrayList<PathConfig> paths = PathManager.findPath(context, namespace);

        PathConfig path = null;
        if (paths.size() > 0) {
            path = paths.get(0);
        }

        if (path != null) {
            intent = buildIntent(context, path, forResult, json);
        }

        return intent;
    }

    /**
     * Returns null for a null context or config, a missing class, a JSONException, or a type other
     * than 1, 2 or 3.
     */
    public static Intent buildIntent(Context context, PathConfig config, boolean forResult, JSONObject json) {
        Intent intent = null;

        if (context == null || config == null)
            return intent;

        switch (config.type) {
            // Web
            case 1:
                intent = new Intent(context, EngineActivity.class);
                intent.putExtra("start_mode", 0);
                intent.putExtra("content", json.toString());
                intent.putExtra(KEY_FOR_RESULT, forResult);
                break;
            // AndroidClassName
            case 2:
                try {
                    // Loading the class first means a missing class yields null instead of an
                    // Intent naming a class that does not exist.
                    context.getClassLoader().loadClass(config.path);
                } catch (ClassNotFoundException e) {
                    ELog.w(LOG_TAG, "buildIntent, can't find class: " + config.path);
                    return null;
                }

                intent = new Intent();
                intent.setClassName(context, config.path);
                intent.putExtra(KEY_LAUNCH_MODE, LAUNCH_MODE_JSON);
                try {
                    // When there is no "object" key, "{}" is sent, so the arg extra is set on
                    // every returned activity Intent.
                    if (json.has("object")) {
                        intent.putExtra(KEY_ARG, json.get("object").toString());
                    } else {
                        intent.putExtra(KEY_ARG, "{}");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                intent.putExtra(KEY_FOR_RESULT, forResult);
                break;
            // Fragment
            case 3:
                try {
                    context.getClassLoader().loadClass(config.path);
                } catch (ClassNotFoundException e) {
                    ELog.w(LOG_TAG, "buildIntent, can't find class: " + config.path);
                    return null;
                }

                // FragmentLaunch receives the fragment class name in the "fragmentName" extra.
                intent = new Intent(context, FragmentLaunch.class);
                intent.putExtra("fragmentName", config.path);
                intent.putExtra(KEY_LAUNCH_MODE, LAUNCH_MODE_JSON);
                try {
                    if (json.has("object")) {
                        intent.putExtra(KEY_ARG, json.get("object").toString());
                    } else {
                        intent.putExtra(KEY_ARG, "{}");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                intent.putExtra(KEY_FOR_RESULT, forResult);
                break;
            default:
                // The Intent stays null, so the caller gets null for this type.
                ELog.w(LOG_TAG, "buildIntent unsupport PathConfig type: " + config.type);
        }

        return intent;
    }

    private static void cachePaths(String namespace, ArrayList<PathConfig> paths) {
        // Once 200 entries are held, the entries at array indices 0 to 99 are dropped from both
        // arrays before the new one goes in. SparseArray orders indices by key, so eviction
        // follows hash order, not age; both arrays hold the same keys, so the same index refers to
        // the same namespace in each.
        if (pathCache.size() >= 200) {
            for (int i = 0; i < 100; i++) {
                pathCache.removeAt(i);
                pathCacheKeys.removeAt(i);
            }
        }
        // Both arrays use the same hash key, so getCachedPaths can confirm the namespace stored in
        // the slot.
        pathCache.put(namespace.hashCode(), paths);
        pathCacheKeys.put(namespace.hashCode(), namespace);
    }

    /**
     * 更新WebPathConfig
     */
    public static boolean updateWebConfig(Context context, float version, JSONArray array) {
        // Each entry with a namespace becomes a type 1 row at the given version; its path column
        // holds the serialized "config" object, and remark defaults to "". Entries without a
        // namespace are skipped. Any JSONException raised while reading the entries returns false
        // before the bulk insert, so a failed call writes no rows.
        try {
            ArrayList<ContentValues> cvList = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject entry = (JSONObject) array.get(i);
                String namespace = entry.getString("namespace", null);
                if (namespace == null)
                    continue;

                PathConfig config = new PathConfig();
                config.type = 1;
                config.version = version;
                config.namespace = namespace;
                config.path = entry.getJSONObject("config").toString();
                config.remark = entry.getString("remark", "");
                cvList.add(PathConfigBuilder.toContentValues(config));
            }
            // An array with no usable entries still returns true, writes nothing and leaves the
            // cache as it was.
            if (cvList.size() > 0) {
                ContentValues[] rowValues = new ContentValues[cvList.size()];
                cvList.toArray(rowValues);
                context.getContentResolver().bulkInsert(CacheProvider.CacheUri.PATH_REFERENCE, rowValues);
                // Cleared after the insert so cached lists pick up the new web rows on the next
                // findPath.
                pathCache.clear();
                pathCacheKeys.clear();
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

}
