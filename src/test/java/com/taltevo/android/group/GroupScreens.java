package com.taltevo.android.group;

import com.taltevo.android.testsupport.Screens;

/** The shared screen steps (testsupport.Screens), and the part's own: the signed-in user. */
final class GroupScreens extends Screens {

    private GroupScreens() {
    }

    /** The signed-in user 5 (Ann). */
    static void signIn() {
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":5,\"nickName\":\"Ann\"}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
    }
}
