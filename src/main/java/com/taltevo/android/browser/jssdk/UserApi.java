/*
 * Answers the page's questions about the login state from LogonHelper and the cached user in
 * UserInfoCache; both calls run off the UI thread.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.rest.user.UserInfo;

/**
 * The logged-in user for the page. getUserInfo answers {uid, nickName, avatarUrl, phone}, and
 * fails when nobody is logged in.
 */
public class UserApi extends ApiWrapper {

    public UserApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void getUserInfo(JsContext context) {
        UserInfo userInfo = UserInfoCache.getUserInfo();
        // Being logged in with no cached user fails, and so does a cached user after logout.
        if (!LogonHelper.isLoggedIn() || userInfo == null) {
            context.fail();
            return;
        }
        JSONObject json = new JSONObject();
        json.put("uid", UserInfoCache.getUid());
        json.put("nickName", userInfo.getNickName());
        json.put("avatarUrl", userInfo.getAvatarUrl());
        // phone is left out, not sent empty, when there is no number; of several numbers only the
        // first is given, as text via String.valueOf.
        if (userInfo.getPhones() != null && !userInfo.getPhones().isEmpty()) {
            json.put("phone", String.valueOf(userInfo.getPhones().get(0)));
        }
        context.success(json);
    }

    /**
     * Answers {loggedIn: true|false}.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void isLoggedIn(JsContext context) {
        JSONObject json = new JSONObject();
        json.put("loggedIn", LogonHelper.isLoggedIn());
        context.success(json);
    }
}
