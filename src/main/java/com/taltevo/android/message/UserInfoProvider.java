package com.taltevo.android.message;

import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.sdk.message.core.IUserInfoProvider;

/**
 * The signed-in user for the message SDK, read from the logon store.
 */
public class UserInfoProvider implements IUserInfoProvider {

    @Override
    public boolean isLoggedIn() {
        return LogonHelper.isLoggedIn();
    }

    @Override
    public long getUid() {
        return UserInfoCache.getUid();
    }

    @Override
    public String getToken() {
        String token = UserInfoCache.getToken();
        return token == null ? "" : token;
    }
}
