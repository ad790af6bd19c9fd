/*
 * Request that binds the account to a new phone. The constructor forwards the command, then sets
 * the endpoint and response class.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.user.ReplaceBindPhoneCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Binds the user's account to the new phone.
 */
public class ReplaceBindPhoneRequest extends RestRequestBase {

    public ReplaceBindPhoneRequest(Context context, ReplaceBindPhoneCommand cmd) {
        super(context, cmd);
        setApi("/user/replaceBindPhone");
        // The bare RestResponseBase is used, so no specific payload class is set.
        setResponseClazz(RestResponseBase.class);
    }
}
