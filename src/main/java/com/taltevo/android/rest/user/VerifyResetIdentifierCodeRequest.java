/*
 * Sends a VerifyResetIdentifierCodeCommand through RestRequestBase to
 * /user/verifyResetIdentifierCode. The base takes the context and command, then the path is set.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.VerifyResetIdentifierCodeCommand;

public class VerifyResetIdentifierCodeRequest extends RestRequestBase {

    public VerifyResetIdentifierCodeRequest(Context context, VerifyResetIdentifierCodeCommand cmd) {
        super(context, cmd);
        setApi("/user/verifyResetIdentifierCode");
    }
}
