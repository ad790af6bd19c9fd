/*
 * Caches the server's system info response as JSON in an MMKV store, moving it in once from legacy
 * preferences when the class loads. Saving compares the new JSON with the old, posts
 * UserSystemInfoChangedEvent only on a change, and passes the pay server host to PayCertificate.
 * Local service and privacy protocol versions are kept per uid, under keys that add
 * UserInfoCache.getUid() to a fixed prefix, and can be compared with the versions carried in a
 * response.
 */
package com.taltevo.android.app.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.pay.PayCertificate;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.SystemInfoResponse;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class UserSystemInfoMMKV {
    public static final String KEY_SHAREDPREFERENCES_IMPORTED = "sharedPreferences_imported";

    public static final String KEY_USER_SYSTEM_INFO = "user_system_info";
    public static final String KEY_PRIVACY_PROTOCOL_VERSION = "privacy_protocol_version";
    public static final String KEY_SERVICE_PROTOCOL_VERSION = "service_protocol_version";

    public static final MMKV mMMKV = MMKV.mmkvWithID("user_system_info");

    static {
        // The flag is written before the copy, so the import runs at most once per store.
        if (!mMMKV.decodeBool(KEY_SHAREDPREFERENCES_IMPORTED)) {
            mMMKV.encode(KEY_SHAREDPREFERENCES_IMPORTED, true);

            SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("pref_key_user_system_info")) {
                String value = sharedPreferences.getString("pref_key_user_system_info", "");
                mMMKV.encode(KEY_USER_SYSTEM_INFO, value);
            }

            sharedPreferences.edit()
                    .remove("pref_key_user_system_info")
                    .apply();
        }
    }

    /*
     * 保存用户相关信息
     */
    public static void saveUserSystemInfo(Context context, SystemInfoResponse response) {
        String oldValue = mMMKV.decodeString(KEY_USER_SYSTEM_INFO, "");

        String newValue = GsonHelper.toJson(response);

        mMMKV.encode(KEY_USER_SYSTEM_INFO, newValue);

        // Null on either side counts as an empty string, so the event is posted only when the
        // stored JSON actually changes.
        String o = null == oldValue ? "" : oldValue;
        String n = null == newValue ? "" : newValue;
        if (!o.equals(n)) {
            EventBus.getDefault().post(new UserSystemInfoChangedEvent());
        }

        if (context != null && response != null) {
            PayCertificate.savePayHost(context, response.getSecurityPayServer());
        }
    }

    public static SystemInfoResponse getUserSystemInfo() {
        // A parse exception gives a new SystemInfoResponse instead of being thrown to the caller.
        String json = mMMKV.decodeString(KEY_USER_SYSTEM_INFO, "");
        try {
            return GsonHelper.fromJson(json, SystemInfoResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new SystemInfoResponse();
        }
    }

    /**
     * Always returns a new list that the caller may change; it is empty when there is no stored
     * info, no cache config or no ignore parameters.
     */
    public static List<String> getIgnoreParameters() {
        List<String> cacheIgnoreParameters = new ArrayList<>();
        SystemInfoResponse systemInfoResponse = getUserSystemInfo();
        if (systemInfoResponse != null
                && systemInfoResponse.getContentCacheConfig() != null
                && CollectionUtils.isNotEmpty(systemInfoResponse.getContentCacheConfig().getIgnoreParameters())) {
            cacheIgnoreParameters.addAll(systemInfoResponse.getContentCacheConfig().getIgnoreParameters());
        }
        return cacheIgnoreParameters;
    }

    /**
     * Returns 0 when the response or its version is null, the same value the local getters return
     * when nothing is stored.
     */
    public static int getRemoteServiceProtocolVersion(SystemInfoResponse response) {
        return null != response && null != response.getServiceProtocolVersion() ? response.getServiceProtocolVersion() : 0;
    }

    public static int getRemotePrivacyProtocolVersion(SystemInfoResponse response) {
        return null != response && null != response.getPrivacyProtocolVersion() ? response.getPrivacyProtocolVersion() : 0;
    }

    public static int getLocalServiceProtocolVersion() {
        // The key is the prefix followed by the current uid, so uid 1024 reads
        // service_protocol_version1024; returns 0 when nothing is stored for that user.
        return mMMKV.decodeInt(KEY_SERVICE_PROTOCOL_VERSION + UserInfoCache.getUid(), 0);
    }

    public static int getLocalPrivacyProtocolVersion() {
        return mMMKV.decodeInt(KEY_PRIVACY_PROTOCOL_VERSION + UserInfoCache.getUid(), 0);
    }


    public static void updateLocalServiceProtocolVersion(Integer version) {
        // A null version is stored as 0, the same value the local getter returns when the key is
        // unset.
        version = null == version ? 0 : version;
        mMMKV.encode(KEY_SERVICE_PROTOCOL_VERSION + UserInfoCache.getUid(), version);
    }

    public static void updateLocalPrivacyProtocolVersion(Integer version) {
        version = null == version ? 0 : version;
        mMMKV.encode(KEY_PRIVACY_PROTOCOL_VERSION + UserInfoCache.getUid(), version);
    }

    public static void removeCurrentUserLocalProtocolVersion() {
        long uid = UserInfoCache.getUid();
        mMMKV.remove(KEY_PRIVACY_PROTOCOL_VERSION + uid);
        mMMKV.remove(KEY_SERVICE_PROTOCOL_VERSION + uid);
    }
}
