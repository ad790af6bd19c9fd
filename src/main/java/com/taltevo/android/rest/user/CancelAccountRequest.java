/*
 * Sends a CancelAccountCommand through RestRequestBase to /user/cancelAccount, passing the context
 * and command to the base before it sets the path.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.user.CancelAccountCommand;

public class CancelAccountRequest extends RestRequestBase {

    public CancelAccountRequest(Context context, CancelAccountCommand cmd) {
        super(context, cmd);
        setApi("/user/cancelAccount");
    }
}
