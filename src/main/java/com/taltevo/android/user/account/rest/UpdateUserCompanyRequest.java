/*
 * Request that changes the profile company. After the server answers, onBackgroundResult copies
 * the company name and id from the command that was sent into the cached UserInfo and saves it
 * back.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.UpdateUserCompanyCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;

/**
 * Sets the company shown on the user's profile; once the server takes it, the kept user holds it.
 */
public class UpdateUserCompanyRequest extends RestRequestBase {

    public UpdateUserCompanyRequest(Context context, UpdateUserCompanyCommand cmd) {
        super(context, cmd);
        setApi("/personal_center/updateUserCompany");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The values come from the sent command, not from the answer, because the answer class is
        // the bare RestResponseBase.
        UpdateUserCompanyCommand cmd = (UpdateUserCompanyCommand) getCommand();
        UserInfo userInfo = UserInfoCache.getUserInfo();
        // If no user is cached, nothing is written and the step ends.
        if (userInfo != null) {
            userInfo.setCompany(cmd.getCompanyName());
            userInfo.setCompanyId(cmd.getCompanyId());
            UserInfoCache.saveUserInfo(userInfo);
        }
    }
}
