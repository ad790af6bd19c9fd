/*
 * Keeps smart card settings in an MMKV store: the homepage card position, the router URL, the last
 * user config, and per-user auto-open and access/pay support switches. A static block runs once,
 * on first use of the class, importing the old SharedPreferences file into MMKV and then emptying
 * that file. saveUserConfig is where server config arrives. It updates the display flags and the
 * in-memory support defaults, forces support off for hidden card types, stores the response as
 * JSON and posts an UpdateUserConfigEvent. The per-user getters and setters append the current uid
 * to their keys.
 */
package com.taltevo.android.vendor.modual.card;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.DragableImageView;
import com.taltevo.android.vendor.modual.card.event.UpdateUserConfigEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardDisplayConfig;
import com.taltevo.rest.user.SmartCardType;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class CardPreferences {
    private static final MMKV kv;
    private static final String PREF_KEY_HOMEPAGE_CARD_LOCATION = "pref_key_homepage_card_location";
    private static final String PREF_KEY_SUPPORT_ACCESS = "pref_key_support_access";
    private static final String PREF_KEY_SUPPORT_PAY = "pref_key_support_pay";
    public static final int TIME_PERIOD = 30;
    private static final String PREF_KEY_SMART_CARD_ROUTER_URL = "pref_key_smart_card_router_url";
    public static final String PREF_KEY_USER_CONFIG = "pref_key_user_config";
    private static final String PREF_KEY_AUTO_OPEN = "pref_key_auto_open";
    /**
     * These stay false until saveUserConfig sees a display config for that card type, and they
     * live only in memory.
     */
    public static boolean ACCESS_DISPLAY = false;
    public static boolean PAY_DISPLAY = false;
    /**
     * Used only when a user has no stored value. In each new process they start as true until
     * saveUserConfig runs again.
     */
    private static boolean supportAccessDefault = true;
    private static boolean supportPayDefault = true;

    static {
        kv = MMKV.mmkvWithID("smart_card");
        SharedPreferences preferences = ModuleApplication.getContext().getSharedPreferences(
                "shared_prefs_card", Context.MODE_PRIVATE);
        //移动旧数据
        kv.importFromSharedPreferences(preferences);
        // Emptying the old file means the next process start does not import its entries again
        // over newer MMKV values.
        preferences.edit().clear().apply();
    }

    public static DragableImageView.Location getHomepageCardLocation() {
        return GsonHelper.fromJson(kv.decodeString(PREF_KEY_HOMEPAGE_CARD_LOCATION, null), DragableImageView.Location.class);
    }

    public static String getRouterUrl() {
        return kv.decodeString(PREF_KEY_SMART_CARD_ROUTER_URL, null);
    }

    public static GetUserConfigAfterStartupResponse getUserConfig() {
        return GsonHelper.fromJson(kv.decodeString(PREF_KEY_USER_CONFIG, null), GetUserConfigAfterStartupResponse.class);
    }

    public static boolean isAutoOpen() {
        // Keys end with the uid, so each user has their own switch; e.g. uid 7 reads the key
        // pref_key_auto_open7.
        return kv.decodeBool(PREF_KEY_AUTO_OPEN + UserInfoCache.getUid(), false);
    }

    public static boolean isSupportAccess() {
        // A stored value takes precedence; the server-supplied default applies only to users who
        // never saved one.
        return kv.decodeBool(PREF_KEY_SUPPORT_ACCESS + UserInfoCache.getUid(), supportAccessDefault);
    }

    public static boolean isSupportPay() {
        return kv.decodeBool(PREF_KEY_SUPPORT_PAY + UserInfoCache.getUid(), supportPayDefault);
    }

    public static void saveAutoOpen(boolean autoOpen) {
        kv.encode(PREF_KEY_AUTO_OPEN + UserInfoCache.getUid(), autoOpen);
    }

    public static void saveHomepageCardLocation(DragableImageView.Location homepageCardLocation) {
        String json = null;
        if (null != homepageCardLocation) {
            json = GsonHelper.toJson(homepageCardLocation);
        }
        kv.encode(PREF_KEY_HOMEPAGE_CARD_LOCATION, json);
    }

    public static void saveRouterUrl(String routerUrl) {
        kv.encode(PREF_KEY_SMART_CARD_ROUTER_URL, routerUrl);
    }

    public static void saveSupportAccess(boolean supportGuide) {
        kv.encode(PREF_KEY_SUPPORT_ACCESS + UserInfoCache.getUid(), supportGuide);
    }

    public static void saveSupportPay(boolean supportGuide) {
        kv.encode(PREF_KEY_SUPPORT_PAY + UserInfoCache.getUid(), supportGuide);
    }

    public static void saveUserConfig(GetUserConfigAfterStartupResponse response) {
        // With no response or no smartCardInfo, the flags and defaults keep their previous values,
        // but the forced-off steps below still run.
        if (response != null && response.getSmartCardInfo() != null) {
            List<SmartCardDisplayConfig> displayConfigs = response.getSmartCardInfo().getDisplayConfigs();
            if (CollectionUtils.isNotEmpty(displayConfigs)) {
                for (SmartCardDisplayConfig displayConfig : displayConfigs) {
                    // Card type codes that fromCode cannot map are skipped.
                    SmartCardType type = SmartCardType.fromCode(displayConfig.getSmartCardType());
                    if (type != null) {
                        // For example, a pay entry with isDisplay TRUE and defaultValue FALSE sets
                        // PAY_DISPLAY to true and makes isSupportPay false for users without a
                        // saved value.
                        boolean isDisplay = TrueOrFalseFlag.fromCode(displayConfig.getIsDisplay()) == TrueOrFalseFlag.TRUE;
                        boolean isSupport = TrueOrFalseFlag.fromCode(displayConfig.getDefaultValue()) == TrueOrFalseFlag.TRUE;
                        switch (type) {
                            case SMART_CARD_ACLINK:
                                ACCESS_DISPLAY = isDisplay;
                                supportAccessDefault = isSupport;
                                break;
                            case SMART_CARD_PAY:
                                PAY_DISPLAY = isDisplay;
                                supportPayDefault = isSupport;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Saved whenever smartCardInfo is present, even when the config list is empty.
            saveRouterUrl(response.getSmartCardInfo().getSmartCardRouteUrl());
        }

        // A hidden card type has its support switch stored as false for the current uid,
        // overriding any earlier choice.
        if (!ACCESS_DISPLAY) saveSupportAccess(false);
        if (!PAY_DISPLAY) saveSupportPay(false);
        kv.encode(PREF_KEY_USER_CONFIG, response == null ? null : GsonHelper.toJson(response));

        //通知更新
        EventBus.getDefault().post(new UpdateUserConfigEvent());
    }
}
