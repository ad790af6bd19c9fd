/*
 * Persists the logged-in user's session in an MMKV store: account, phone region, uid, token, logon
 * cookies as JSON, the app version at logon, a numeric logon state and the user info as JSON.
 * Loading the class moves the matching legacy SharedPreferences entries in once. logon fills the
 * session from a server response, offLine wipes it but keeps account and phone region, and the
 * getters fall back to defaults or empty objects when values are missing or cannot be parsed.
 * saveUserInfo posts an event only when the stored JSON actually changes.
 */
package com.taltevo.android.app.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.UpdateUserCacheEvent;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.user.user.LogonCommandResponse;
import com.taltevo.rest.user.user.LogonCookie;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class UserInfoCache {

    public static final String KEY_SHAREDPREFERENCES_IMPORTED = "sharedPreferences_imported";

    private static final String KEY_LOGON_STATE = "logon_state";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_PHONE_REGION = "phone_region";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_COOKIES = "cookies";
    private static final String KEY_USER_INFO = "user_info";

    /**
     * 登录信息
     */
    private static final MMKV userInfoStore = MMKV.mmkvWithID("user_info");

    static {
        // import from sharedPreferences to mmkv
        initialize();
    }

    private static void initialize() {
        // The imported flag is written first, so the import runs at most once per store even if it
        // fails partway; each legacy key is copied only if present, so absent keys stay unset here
        // and the readers' own defaults apply to them.
        if (!userInfoStore.decodeBool(KEY_SHAREDPREFERENCES_IMPORTED)) {
            userInfoStore.encode(KEY_SHAREDPREFERENCES_IMPORTED, true);

            SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);

            if (sharedPreferences.contains("pref_key_logon_state")) {
                int value = sharedPreferences.getInt("pref_key_logon_state", 1);
                userInfoStore.encode(KEY_LOGON_STATE, value);
            }

            if (sharedPreferences.contains("pref_key_latest_logon_version")) {
                int value = sharedPreferences.getInt("pref_key_latest_logon_version", 0);
                userInfoStore.encode(KEY_APP_VERSION, value);
            }
            if (sharedPreferences.contains("pref_key_last_logon_account_region")) {
                int value = sharedPreferences.getInt("pref_key_last_logon_account_region", 86);
                userInfoStore.encode(KEY_PHONE_REGION, value);
            }
            if (sharedPreferences.contains("pref_key_last_logon_account")) {
                String value = sharedPreferences.getString("pref_key_last_logon_account", "");
                userInfoStore.encode(KEY_ACCOUNT, value);
            }
            if (sharedPreferences.contains("pref_key_last_logon_uid")) {
                long value = sharedPreferences.getLong("pref_key_last_logon_uid", 0L);
                userInfoStore.encode(KEY_UID, value);
            }
            if (sharedPreferences.contains("pref_key_token")) {
                String value = sharedPreferences.getString("pref_key_token", "");
                userInfoStore.encode(KEY_TOKEN, value);
            }
            if (sharedPreferences.contains("pref_key_logon_cookie")) {
                String value = sharedPreferences.getString("pref_key_logon_cookie", "");
                userInfoStore.encode(KEY_COOKIES, value);
            }

            if (sharedPreferences.contains("pref_userinfo")) {
                String value = sharedPreferences.getString("pref_userinfo", "");
                userInfoStore.encode(KEY_USER_INFO, value);
            }

            // sync info to netword-sdk-kit
            NetworkSdkPreferences.saveToken(ModuleApplication.getContext(), userInfoStore.decodeString(KEY_TOKEN));

            // Legacy keys are removed whether or not they existed; apply writes the removal
            // asynchronously.
            sharedPreferences.edit()
                    .remove("pref_key_logon_state")
                    .remove("pref_key_latest_logon_version")
                    .remove("pref_key_last_logon_account_region")
                    .remove("pref_key_last_logon_account")
                    .remove("pref_key_last_logon_uid")
                    .remove("pref_key_token")
                    .remove("pref_key_logon_cookie")
                    .remove("pref_userinfo")
                    .apply();
        }
    }

    public static long getUid() {
        return userInfoStore.decodeLong(KEY_UID);
    }

    public static String getToken() {
        return userInfoStore.decodeString(KEY_TOKEN);

    }

    /**
     * Decodes the stored JSON list; a parse exception or a null result gives a new empty list, so
     * callers never receive null.
     */
    public static List<LogonCookie> getCookies() {
        List<LogonCookie> logonCookies = null;
        String json = userInfoStore.decodeString(KEY_COOKIES);
        try {
            Type type = new TypeToken<List<LogonCookie>>() {
            }.getType();
            logonCookies = GsonHelper.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null==logonCookies?new ArrayList<LogonCookie>():logonCookies;
    }

    public static String getAccount() {
        return userInfoStore.decodeString(KEY_ACCOUNT);
    }

    public static int getPhoneRegion() {
        // With no stored region, the default comes from LoginUtils.getRegionCode(null) and is
        // computed again on every call.
        return userInfoStore.decodeInt(KEY_PHONE_REGION, LoginUtils.getRegionCode(null));
    }

    public static int getLogonAppVersion() {
        return userInfoStore.decodeInt(KEY_APP_VERSION);
    }

    /**
     * Defaults to 1 when no state is stored; logon writes 3, the value LogonHelper.isLoggedIn
     * tests for.
     */
    public static int getLogonState() {
        return userInfoStore.decodeInt(KEY_LOGON_STATE, 1);
    }

    public static void saveAccount(String account) {
        userInfoStore.encode(KEY_ACCOUNT, account);
    }

    public static void setToken(String token) {
        userInfoStore.encode(KEY_TOKEN, token);
    }

    /**
     * Marks the user as logged on (state 3) and records the current app version even when the
     * response is null, in which case uid, token and cookies keep their previous values. Cookies
     * are written only if the response carries at least one, so an empty cookie list leaves the
     * earlier cookies in place.
     */
    public static void logon(String account, int phoneRegion, LogonCommandResponse response) {
        userInfoStore.encode(KEY_ACCOUNT, account);
        userInfoStore.encode(KEY_PHONE_REGION, phoneRegion);
        userInfoStore.encode(KEY_APP_VERSION, StaticUtils.getVersionCode());
        userInfoStore.encode(KEY_LOGON_STATE, 3);
        if (null != response) {
            userInfoStore.encode(KEY_UID, response.getUid());
            userInfoStore.encode(KEY_TOKEN, response.getLoginToken());
            if (CollectionUtils.isNotEmpty(response.getCookies())) {
                userInfoStore.encode(KEY_COOKIES, GsonHelper.toJson(response.getCookies()));
            }
        }
    }

    /**
     * Removes the session data but keeps account, phone region and the imported flag, so the last
     * account and region can still be read after logout; getLogonState then returns its default of
     * 1.
     */
    public static void offLine() {
        userInfoStore.remove(KEY_LOGON_STATE)
                .remove(KEY_APP_VERSION)
                .remove(KEY_UID)
                .remove(KEY_TOKEN)
                .remove(KEY_COOKIES)
                .remove(KEY_USER_INFO);
    }

    public static void saveLogonState(int logonState) {
        userInfoStore.encode(KEY_LOGON_STATE, logonState);
    }

    public static void savePhoneRegion(int phoneRegion) {
        userInfoStore.encode(KEY_PHONE_REGION, phoneRegion);
    }

    public static void saveLogonAppVersion(int version) {
        userInfoStore.encode(KEY_APP_VERSION, version);
    }

    /**
     * Synchronized so that reading the old JSON, writing the new one and comparing the two are not
     * interleaved between callers of this method. A null string on either side becomes empty
     * before the comparison; for example, saving the same user twice posts UpdateUserCacheEvent at
     * most once, on the first save, and only if that save changed the stored JSON.
     */
    public static synchronized void saveUserInfo(UserInfo userInfo) {
        String oldValue = userInfoStore.decodeString(KEY_USER_INFO);
        if (null == oldValue) {
            oldValue = "";
        }

        String newValue = GsonHelper.toJson(userInfo);
        if (null == newValue) {
            newValue = "";
        }

        userInfoStore.encode(KEY_USER_INFO, newValue);

        // A non-null user also overwrites the stored uid with its id, keeping getUid in step with
        // the saved info.
        if (null != userInfo) {
            userInfoStore.encode(KEY_UID, userInfo.getId().longValue());
        }

        if (!oldValue.equals(newValue)) {
            EventBus.getDefault().post(new UpdateUserCacheEvent());
        }
    }

    /**
     * A parse exception gives a new UserInfo instead of being thrown to the caller.
     */
    public static UserInfo getUserInfo() {
        String userInfoJson = userInfoStore.decodeString(KEY_USER_INFO);
        try {
            return GsonHelper.fromJson(userInfoJson, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new UserInfo();
        }
    }
}
