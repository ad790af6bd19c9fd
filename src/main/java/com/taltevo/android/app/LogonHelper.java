/*
 * Records a successful logon and undoes it on logout by fanning one server response out to several
 * stores: the user info cache, the app MMKV, the message preferences, the message session manager,
 * the network SDK preferences and the web cookies. logonSuccess writes them, isLoggedIn reads back
 * the stored logon state, and offLine clears logon data and resets per-user club, workbench and
 * address state.
 */
package com.taltevo.android.app;

import android.content.Context;

import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.browser.utils.WebUtils;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.message.core.MessagePreference;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.user.user.LogonCommandResponse;

public class LogonHelper {

    /*保存登录信息*/
    public static void logonSuccess(Context context, String account, int region, LogonCommandResponse response) {
        // A null context or response returns before any write, leaving every store unchanged.
        if (null == context || null == response) {
            return;
        }
        UserInfoCache.logon(account, region, response);
        AppMMKV.mMMKV.encode(AppMMKV.KEY_CONTENT_SERVER, response.getContentServer());
        MessagePreference.saveAccessPoints(context, response.getAccessPoints());

        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(response.getUid());
        NetworkSdkPreferences.logonSuccess(context, response.getLoginToken(), response.getContentServer());

        WebUtils.setCookie(context);
    }


    /**
     * True only after UserInfoCache.logon has written state 3; once offLine removes that key,
     * getLogonState falls back to 1 and this returns false.
     */
    public static boolean isLoggedIn() {
        return UserInfoCache.getLogonState() == 3;
    }

    public static void offLine(Context context) {
        UserInfoCache.offLine();
        AppMMKV.mMMKV.encode(AppMMKV.KEY_INITIAL_FAILED, true);

        // A uid of 0 detaches the message session from the user who just logged out.
        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(0L);

        WebUtils.clearCookies(context);

        ClubHelper.recycle();
        WorkbenchHelper.saveWorkbenchShowed(false);
        WorkbenchHelper.setCurrent(null);
        WorkbenchHelper.removePanelStatus();
        WorkbenchHelper.removePanelIndex();
        AddressHelper.setCurrent((AddressModel) null);
        UserSystemInfoMMKV.removeCurrentUserLocalProtocolVersion();
        NetworkSdkPreferences.offLine(context);
    }
}
