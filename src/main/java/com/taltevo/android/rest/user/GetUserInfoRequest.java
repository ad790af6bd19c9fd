package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

public class GetUserInfoRequest extends RestRequestBase {

    public GetUserInfoRequest(Context context) {
        super(context);
        setApi("/user/getUserInfo");
        setResponseClazz(GetUserInfoRestResponse.class);
    }

    /**
     * Keeps the signed-in user's info in UserInfoCache, which the screens read once it answers
     * (the account header, the launchpad's badges).
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        UserInfo userInfo = ((GetUserInfoRestResponse) getRestResponse()).getResponse();
        if (userInfo != null) {
            UserInfoCache.saveUserInfo(userInfo);
        }
    }
}
