/*
 * Keeps door-access data as JSON strings in BasePreferences, converted with GsonHelper through
 * saveJson and loadJson. Server responses go under a per-user key, built as a prefix plus the
 * current user's id. Keys, QR lists and settings go under one fixed key, with the owner's id
 * inside the stored object. Their loaders compare that id with the logged-in user through
 * isCurrentUser. The current user comes from UserInfoCache on every call, so a login change takes
 * effect at once, with no reset.
 */
package com.taltevo.android.vendor.module.aclink.main.common.util;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.DoorAccessGroupResp;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardsRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRestResponse;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCapability;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrkeyCache;
import com.taltevo.android.vendor.module.aclink.main.common.model.UserKey;
import com.taltevo.android.vendor.module.aclink.main.key.model.UserNewKey;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;

/**
 * Door-access data kept on the device as JSON in BasePreferences, so that the key screens show
 * the last known keys while offline. Data tied to a user is stored with that user's id (or under
 * a key holding it) and is not returned to another user. The entries it shares with
 * AclinkConfigCache use the same preference keys.
 */
public class CacheAccessControl {

    private static final String KEY_QRKEY = "pref_key_qrkey";
    private static final String KEY_PARKBUS = "pref_key_parkbus";
    private static final String KEY_BTKEY = "pref_key_btkey";
    private static final String KEY_NEW_BTKEY = "pref_key_new_btkey";
    private static final String KEY_WANGLONG = "pref_data_wanglong";
    private static final String KEY_TIKONG = "pref_tikong_cache";
    private static final String KEY_ACCESS_CAPABILITY = "pref_access_capability";
    private static final String KEY_TEMP_AUTH_TIP = "pref_temp_auth_tip_shown";
    /**
     * These four keys end in an underscore because they are prefixes: cacheResponse appends the
     * current user id, so pref_qr_response_ for user 42 becomes pref_qr_response_42, and each user
     * keeps a separate entry.
     */
    private static final String KEY_BLUETOOTH_RESPONSE = "pref_bluetooth_response_";
    private static final String KEY_QR_RESPONSE = "pref_qr_response_";
    private static final String KEY_IC_CARD_RESPONSE = "pref_ic_card_response_";
    private static final String KEY_PASSWORD_RESPONSE = "pref_password_response_";

    private static Context appContext() {
        return ModuleApplication.getContext();
    }

    /**
     * Null means no user info is cached. Callers treat that as logged out: caching does nothing
     * and loading returns null.
     */
    private static Long currentUserId() {
        UserInfo user = UserInfoCache.getUserInfo();
        return user == null ? null : user.getId();
    }

    /**
     * Rejects an id of 0 as well as a missing login. A stored object whose long user id was never
     * set (and so reads as 0) never matches anyone.
     */
    private static boolean isCurrentUser(long userId) {
        Long current = currentUserId();
        return userId != 0 && current != null && current.longValue() == userId;
    }

    /**
     * When GsonHelper gives no JSON, nothing is written, so the previous entry under that key
     * stays in place.
     */
    private static void saveJson(Context context, String key, Object value) {
        String json = GsonHelper.toJson(value);
        if (json != null) {
            BasePreferences.saveString(context, key, json);
        }
    }

    /**
     * A missing key returns null without calling the JSON parser.
     */
    private static <T> T loadJson(Context context, String key, Class<T> type) {
        String json = BasePreferences.getString(context, key, null);
        return json == null ? null : GsonHelper.fromJson(json, type);
    }

    // A response cache is kept per user: its key ends with the user's id.
    private static void cacheResponse(Context context, String prefix, Object response) {
        Long userId = currentUserId();
        // With no logged-in user there is no key to build, so neither a save nor a removal
        // happens.
        if (userId == null) {
            return;
        }
        // A null response removes this user's entry rather than storing JSON for null. This is how
        // the clear methods and a null password response work.
        if (response == null) {
            BasePreferences.remove(context, prefix + userId);
        } else {
            saveJson(context, prefix + userId, response);
        }
    }

    private static <T> T loadResponse(Context context, String prefix, Class<T> type) {
        Long userId = currentUserId();
        return userId == null ? null : loadJson(context, prefix + userId, type);
    }

    /**
     * Clears only the current user's entry, through the application context. Entries under other
     * users' ids remain.
     */
    private static void clearResponse(String prefix) {
        cacheResponse(appContext(), prefix, null);
    }

    public static void cacheBluetoothResponse(Context context, ListAesUserKeyRestResponse response) {
        cacheResponse(context, KEY_BLUETOOTH_RESPONSE, response);
    }

    public static ListAesUserKeyRestResponse loadCacheBluetoothRestResponseBase(Context context) {
        return loadResponse(context, KEY_BLUETOOTH_RESPONSE, ListAesUserKeyRestResponse.class);
    }

    public static void clearBluetoothResponse() {
        clearResponse(KEY_BLUETOOTH_RESPONSE);
    }

    public static void cacheQRResponse(Context context, ListDoorAccessQRKeyNewRestResponse response) {
        cacheResponse(context, KEY_QR_RESPONSE, response);
    }

    public static ListDoorAccessQRKeyNewRestResponse loadCacheQRRestResponseBase(Context context) {
        return loadResponse(context, KEY_QR_RESPONSE, ListDoorAccessQRKeyNewRestResponse.class);
    }

    public static void clearQRResponse() {
        clearResponse(KEY_QR_RESPONSE);
    }

    /**
     * There is no separate clear method for IC cards; passing null here removes the current user's
     * entry.
     */
    public static void cacheICCardResponse(Context context, ListDoorAccessCardsRestResponse response) {
        cacheResponse(context, KEY_IC_CARD_RESPONSE, response);
    }

    public static ListDoorAccessCardsRestResponse loadICCardCache(Context context) {
        return loadResponse(context, KEY_IC_CARD_RESPONSE, ListDoorAccessCardsRestResponse.class);
    }

    /** A null response clears the cached passwords. */
    public static void cachePasswordResponse(Context context, ListDoorAccessPasswordsRestResponse response) {
        cacheResponse(context, KEY_PASSWORD_RESPONSE, response);
    }

    public static ListDoorAccessPasswordsRestResponse loadPasswordsCache(Context context) {
        return loadResponse(context, KEY_PASSWORD_RESPONSE, ListDoorAccessPasswordsRestResponse.class);
    }

    /** Stored with the user id the key carries. */
    public static void cacheDoorkey(UserKey doorkey) {
        // A null key is ignored, so this method cannot clear the stored key; the old one stays
        // until it is overwritten.
        if (doorkey != null) {
            saveJson(appContext(), KEY_BTKEY, doorkey);
        }
    }

    public static UserKey loadCacheDoorkey(Context context) {
        UserKey doorkey = loadJson(context, KEY_BTKEY, UserKey.class);
        // A key saved by another user, or with user id 0, reads as absent, but it is not deleted.
        return doorkey != null && isCurrentUser(doorkey.getUserId()) ? doorkey : null;
    }

    /** Stored with the user id the key carries. */
    public static void cacheNewDoorkey(UserNewKey doorkey) {
        if (doorkey != null) {
            saveJson(appContext(), KEY_NEW_BTKEY, doorkey);
        }
    }

    /** The cached keys, whoever they belong to: callers compare the user id themselves. */
    public static UserNewKey loadUserNewKey() {
        // Unlike loadCacheDoorkey, there is no user check here, so after a logout or a user switch
        // the previous user's keys can come back.
        return loadJson(appContext(), KEY_NEW_BTKEY, UserNewKey.class);
    }

    private static void cacheQrkeys(Context context, String key, ArrayList<QrKey> qrKeys, String url) {
        Long userId = currentUserId();
        // A null list, or no logged-in user, saves nothing; an empty list is saved and replaces
        // the previous one.
        if (qrKeys == null || userId == null) {
            return;
        }
        QrkeyCache qrkeyCache = new QrkeyCache();
        qrkeyCache.setDataList(qrKeys);
        // The entry is stamped with the current user's id, not an id from the keys. loadQrkeys
        // later accepts it only for that same user.
        qrkeyCache.setUserId(userId);
        qrkeyCache.setIntroUrl(url);
        saveJson(context, key, qrkeyCache);
    }

    private static QrkeyCache loadQrkeys(Context context, String key) {
        // Returns early when logged out, without parsing; isCurrentUser would reject the entry
        // anyway.
        if (currentUserId() == null) {
            return null;
        }
        QrkeyCache qrkeyCache = loadJson(context, key, QrkeyCache.class);
        return qrkeyCache != null && isCurrentUser(qrkeyCache.getUserId()) ? qrkeyCache : null;
    }

    public static void cacheQrkey(Context context, ArrayList<QrKey> qrKeys, String url) {
        cacheQrkeys(context, KEY_QRKEY, qrKeys, url);
    }

    public static QrkeyCache loadCacheQrkey(Context context) {
        return loadQrkeys(context, KEY_QRKEY);
    }

    /**
     * Park bus QR keys use the same QrkeyCache format and user check as the door QR keys, under
     * their own key, so the two lists never overwrite each other.
     */
    public static void cacheParkbusQrkey(Context context, ArrayList<QrKey> qrKeys, String url) {
        cacheQrkeys(context, KEY_PARKBUS, qrKeys, url);
    }

    public static QrkeyCache loadParkbusQrkey(Context context) {
        return loadQrkeys(context, KEY_PARKBUS);
    }

    public static void cacheTempAuthTipHaveShow(boolean shown) {
        // Stored as 1 or 0 under one key for every user. The loader counts only 1 as shown, and a
        // missing value defaults to 0, so the tip counts as not shown.
        BasePreferences.saveInt(appContext(), KEY_TEMP_AUTH_TIP, shown ? 1 : 0);
    }

    public static boolean loadTempAuthTipHaveShow() {
        return BasePreferences.getInt(appContext(), KEY_TEMP_AUTH_TIP, 0) == 1;
    }

    /** Stored with the user id the setting carries. */
    public static void cacheTikongSetting(DefaultModel setting) {
        if (setting != null) {
            saveJson(appContext(), KEY_TIKONG, setting);
        }
    }

    public static DefaultModel loadTikongSetting(Context context) {
        DefaultModel setting = loadJson(context, KEY_TIKONG, DefaultModel.class);
        return setting != null && isCurrentUser(setting.getUserId()) ? setting : null;
    }

    /** Stored with the user id the response carries. */
    public static void cacheWanglongDoorkey1(DoorAccessGroupResp accessKey) {
        if (accessKey != null) {
            saveJson(appContext(), KEY_WANGLONG, accessKey);
        }
    }

    public static DoorAccessGroupResp loadCacheWanglongDoorkey1(Context context) {
        DoorAccessGroupResp accessKey = loadJson(context, KEY_WANGLONG, DoorAccessGroupResp.class);
        // getUserId() is a Long here, and the null check comes first because passing null to
        // isCurrentUser(long) would throw a NullPointerException on unboxing.
        return accessKey != null && accessKey.getUserId() != null && isCurrentUser(accessKey.getUserId())
                ? accessKey : null;
    }

    /** The access features the community offers, whoever is logged in; null when none is stored. */
    public static void cacheAccessCapability(AccessCapability capability) {
        saveJson(appContext(), KEY_ACCESS_CAPABILITY, capability);
    }

    /**
     * Read under the fixed key with no user check, so every user sees the last capability saved.
     */
    public static AccessCapability loadAccessCapability() {
        return loadJson(appContext(), KEY_ACCESS_CAPABILITY, AccessCapability.class);
    }
}
