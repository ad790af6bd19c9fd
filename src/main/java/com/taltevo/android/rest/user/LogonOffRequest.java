/*
 * Calls /user/logonOff through RestRequestBase with no command; the base gets only the context.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class LogonOffRequest extends RestRequestBase {

    public LogonOffRequest(Context context) {
        super(context);
        setApi("/user/logonOff");
    }
}
