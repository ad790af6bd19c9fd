/*
 * Sends a SetUserInfoCommand through RestRequestBase to /user/setUserInfo, passing the context and
 * command to the base before it sets the path.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SetUserInfoCommand;

public class SetUserInfoRequest extends RestRequestBase {

    public SetUserInfoRequest(Context context, SetUserInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/setUserInfo");
    }
}
