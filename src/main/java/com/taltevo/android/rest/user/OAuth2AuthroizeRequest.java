/*
 * Requests /user/OAuth2Authroize through RestRequestBase with an AuthorizationCommand. The reply
 * is typed as a plain StringRestResponse; the path keeps the class's spelling.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.oauth2.AuthorizationCommand;

public class OAuth2AuthroizeRequest extends RestRequestBase {

    public OAuth2AuthroizeRequest(Context context, AuthorizationCommand cmd) {
        super(context, cmd);
        setApi("/user/OAuth2Authroize");
        setResponseClazz(StringRestResponse.class);
    }
}
