/*
 * Sends a ResetPasswordCommand through RestRequestBase to /user/resetPassword, passing the context
 * and command to the base before it sets the path.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ResetPasswordCommand;

public class ResetPasswordRequest extends RestRequestBase {

    public ResetPasswordRequest(Context context, ResetPasswordCommand cmd) {
        super(context, cmd);
        setApi("/user/resetPassword");
    }
}
