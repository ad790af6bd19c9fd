/*
 * Persists access-control data as JSON strings in BasePreferences, one fixed key per kind of data,
 * and reads it back. Each cache method serializes with GsonHelper and saves, and the matching load
 * method reads the same key and parses it into the same type. Qrkey lists, door keys, the Wanglong
 * door group and the tikong setting carry a user id. They are returned only when that id is
 * nonzero and equals the id of the user in UserInfoCache. The access capability, RSA key and Wi-Fi
 * config have no such check. A load that fails any check returns null and leaves the stored entry
 * in place.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.common;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.DoorAccessGroupResp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.WifiConfig;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCapability;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrkeyCache;
import com.taltevo.android.vendor.module.aclink.main.common.model.UserKey;
import com.taltevo.android.vendor.module.aclink.main.common.temp.RsaKey;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;

public class AclinkConfigCache {

    /**
     * Wraps the list in a QrkeyCache with the current user's id and the intro url, then saves it
     * under pref_key_parkbus. A null list or a missing user id keeps the old entry, while an empty
     * list is still saved.
     */
    public static void cacheParkbusQrkey(Context context, ArrayList<QrKey> qrKeys, String url) {
        if (qrKeys == null) {
            return;
        }
        UserInfo user = UserInfoCache.getUserInfo();
        if (user == null || user.getId() == null) {
            return;
        }
        QrkeyCache qrkeyCache = new QrkeyCache();
        qrkeyCache.setDataList(qrKeys);
        qrkeyCache.setUserId(user.getId());
        qrkeyCache.setIntroUrl(url);
        String string = GsonHelper.toJson(qrkeyCache);
        if (null != string) {
            // The written value replaces any earlier one under this key.
            BasePreferences.saveString(context, "pref_key_parkbus", string);
        }
    }

    /**
     * Same as cacheParkbusQrkey but under pref_key_qrkey, which loadCacheQrkey reads.
     */
    public static void cacheQrkey(Context context, ArrayList<QrKey> qrKeys, String url) {
        if (qrKeys == null) {
            return;
        }
        UserInfo user = UserInfoCache.getUserInfo();
        if (user == null || user.getId() == null) {
            return;
        }
        QrkeyCache qrkeyCache = new QrkeyCache();
        qrkeyCache.setDataList(qrKeys);
        qrkeyCache.setUserId(user.getId());
        qrkeyCache.setIntroUrl(url);
        String string = GsonHelper.toJson(qrkeyCache);
        if (null != string) {
            BasePreferences.saveString(context, "pref_key_qrkey", string);
        }
    }

    /**
     * Saves the UserKey as given; no user id is stamped here, so loadCacheDoorkey relies on the
     * key's own userId.
     */
    public static void cacheDoorkey(Context context, UserKey doorkey) {
        if (null == doorkey)
            return;

        String redux = GsonHelper.toJson(doorkey);

        if (null != redux)
            BasePreferences.saveString(context, "pref_key_btkey", redux);
    }

    /**
     * Example: a stored key with userId 42 is returned while user 42 is cached, and null once user
     * 7 is; a userId of 0 gives null for any user.
     */
    public static UserKey loadCacheDoorkey(Context context) {

        String redux = BasePreferences.getString(context, "pref_key_btkey", null);

        if (null != redux) {
            UserKey doorkey = GsonHelper.fromJson(redux, UserKey.class);
            if (null == doorkey || 0 == doorkey.getUserId())
                return null;

            // 对数据做校验
            UserInfo userInfo = UserInfoCache.getUserInfo();
            if (null == userInfo || userInfo.getId().longValue() != doorkey.getUserId())
                return null;

            return doorkey;
        }
        return null;
    }

    /**
     * Checks the cached user before reading, so with no user id the stored entry is not even
     * parsed. Returns null on a missing entry, an unparsed value, userId 0 or a different user.
     */
    public static QrkeyCache loadCacheQrkey(Context context) {

        UserInfo user = UserInfoCache.getUserInfo();
        if (user == null || user.getId() == null) {
            return null;
        }

        String redux = BasePreferences.getString(context, "pref_key_qrkey", null);
        if (null != redux) {
            QrkeyCache qrkeyCache = GsonHelper.fromJson(redux, QrkeyCache.class);
            if (null == qrkeyCache || 0 == qrkeyCache.getUserId())
                return null;

            if (qrkeyCache.getUserId() != user.getId().longValue()) {
                return null;
            }

            return qrkeyCache;
        }
        return null;
    }

    /**
     * Parkbus counterpart of loadCacheQrkey, reading pref_key_parkbus with the same checks.
     */
    public static QrkeyCache loadParkbusQrkey(Context context) {

        UserInfo user = UserInfoCache.getUserInfo();
        if (user == null || user.getId() == null) {
            return null;
        }

        String redux = BasePreferences.getString(context, "pref_key_parkbus", null);
        if (null != redux) {
            QrkeyCache qrkeyCache = GsonHelper.fromJson(redux, QrkeyCache.class);
            if (null == qrkeyCache || 0 == qrkeyCache.getUserId())
                return null;

            if (qrkeyCache.getUserId() != user.getId().longValue()) {
                return null;
            }

            return qrkeyCache;
        }
        return null;
    }

    public static void cacheWanglongDoorkey1(Context context, DoorAccessGroupResp accessKey) {
        if (null == accessKey)
            return;

        String redux = GsonHelper.toJson(accessKey);

        if (null != redux)
            BasePreferences.saveString(context, "pref_data_wanglong", redux);
    }

    /**
     * Here getUserId is compared through longValue, so the id is a boxed Long; the checks match
     * loadCacheDoorkey.
     */
    public static DoorAccessGroupResp loadCacheWanglongDoorkey1(Context context) {

        String redux = BasePreferences.getString(context, "pref_data_wanglong", null);

        if (null != redux) {
            DoorAccessGroupResp doorkey = GsonHelper.fromJson(redux, DoorAccessGroupResp.class);
            if (null == doorkey || 0 == doorkey.getUserId())
                return null;

            // 对数据做校验
            UserInfo userInfo = UserInfoCache.getUserInfo();
            if (null == userInfo || userInfo.getId().longValue() != doorkey.getUserId().longValue())
                return null;

            return doorkey;
        }
        return null;
    }

    /**
     * Saves the DefaultModel as given; loadTikongSetting later requires its userId to be nonzero
     * and match the cached user.
     */
    public static void cacheTikongSetting(Context context, DefaultModel setting) {
        if (null == setting)
            return;

        String redux = GsonHelper.toJson(setting);

        if (null != redux)
            BasePreferences.saveString(context, "pref_tikong_cache", redux);
    }

    public static DefaultModel loadTikongSetting(Context context) {

        String redux = BasePreferences.getString(context, "pref_tikong_cache", null);

        if (null != redux) {
            DefaultModel setting = GsonHelper.fromJson(redux, DefaultModel.class);
            if (null == setting || 0 == setting.getUserId())
                return null;

            // 对数据做校验
            UserInfo userInfo = UserInfoCache.getUserInfo();
            if (null == userInfo || userInfo.getId().longValue() != setting.getUserId())
                return null;

            return setting;
        }
        return null;
    }

    /**
     * Saves the string unchanged rather than serializing it, so callers must pass JSON that
     * loadAccessCapapility can parse into AccessCapability.
     */
    public static void cacheAccessCapapility(Context context, String capapility) {
        if (capapility == null) {
            return;
        }

        BasePreferences.saveString(context, "pref_access_capability", capapility);
    }

    /**
     * No user check: the parsed value is returned regardless of the cached user.
     */
    public static AccessCapability loadAccessCapapility(Context context) {

        String redux = BasePreferences.getString(context, "pref_access_capability", null);

        if (null != redux) {
            return GsonHelper.fromJson(redux, AccessCapability.class);
        }
        return null;
    }

    /**
     * The RSA key here and the Wi-Fi config below are saved and loaded without any user id check.
     */
    public static void cacheRsaKey(Context context, RsaKey key) {
        if (key == null)
            return;

        BasePreferences.saveString(context, "pref_rsa_key", GsonHelper.toJson(key));
    }

    public static RsaKey loadRsaKey(Context context) {

        String redux = BasePreferences.getString(context, "pref_rsa_key", null);

        if (null != redux) {
            return GsonHelper.fromJson(redux, RsaKey.class);
        }
        return null;
    }

    public static void cacheWifiConfig(Context context, WifiConfig key) {
        if (key == null)
            return;

        // Its key is wifi_config, without the pref_ prefix the other entries use.
        BasePreferences.saveString(context, "wifi_config", GsonHelper.toJson(key));
    }

    public static WifiConfig loadWifiConfig(Context context) {

        String redux = BasePreferences.getString(context, "wifi_config", null);

        if (null != redux) {
            return GsonHelper.fromJson(redux, WifiConfig.class);
        }
        return null;
    }
}
