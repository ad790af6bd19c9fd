package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.user.CheckPhoneBindCommand;
import com.taltevo.user.rest.user.CheckPhoneBindRestResponse;

/**
 * Checks the new phone and its code before a phone change, and tells whether the phone is bound to another user.
 */
public class CheckPhoneBindRequest extends RestRequestBase {

    public CheckPhoneBindRequest(Context context, CheckPhoneBindCommand cmd) {
        super(context, cmd);
        setApi("/user/checkPhoneBind");
        setResponseClazz(CheckPhoneBindRestResponse.class);
    }
}
