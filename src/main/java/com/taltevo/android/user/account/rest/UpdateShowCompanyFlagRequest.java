package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.UpdateShowCompanyCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;

/**
 * Sets whether the user's company is shown to others; once the server takes it, the kept user holds the flag.
 */
public class UpdateShowCompanyFlagRequest extends RestRequestBase {

    public UpdateShowCompanyFlagRequest(Context context, UpdateShowCompanyCommand cmd) {
        super(context, cmd);
        setApi("/personal_center/updateShowCompanyFlag");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (userInfo != null) {
            userInfo.setShowCompanyFlag(((UpdateShowCompanyCommand) getCommand()).getShowCompanyFlag());
            UserInfoCache.saveUserInfo(userInfo);
        }
    }
}
