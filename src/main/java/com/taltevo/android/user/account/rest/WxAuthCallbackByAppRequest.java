package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.user.WxAuthCallBackCommand;
import com.taltevo.rest.user.user.CheckWxAuthIsBindPhoneRestResponse;

/**
 * Hands the WeChat authorization code to the server, which tells whether the WeChat user has a bound phone.
 */
public class WxAuthCallbackByAppRequest extends RestRequestBase {

    public WxAuthCallbackByAppRequest(Context context, WxAuthCallBackCommand cmd) {
        super(context, cmd);
        setApi("/user/wxAuthCallbackByApp");
        setResponseClazz(CheckWxAuthIsBindPhoneRestResponse.class);
    }
}
