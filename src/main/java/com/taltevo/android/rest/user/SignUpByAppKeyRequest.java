/*
 * Posts a SignupCommandByAppKey to /user/signUpByAppKey and expects a StringRestResponse. When the
 * result arrives, it stores the string payload as the token in UserInfoCache.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SignupCommandByAppKey;

public class SignUpByAppKeyRequest extends RestRequestBase {

    public SignUpByAppKeyRequest(Context context, SignupCommandByAppKey cmd) {
        super(context, cmd);
        setApi("/user/signUpByAppKey");
        setResponseClazz(StringRestResponse.class);
    }

    /**
     * Keeps the answered sign-up token where SignUpActivity reads it for the resend and verifyAndLogon.
     */
    @Override
    protected void onBackgroundResult() {
        // The cast holds because the constructor set StringRestResponse as the response class. The
        // payload goes straight to setToken, whether or not it is null.
        UserInfoCache.setToken(((StringRestResponse) getRestResponse()).getResponse());
    }
}
