/*
 * Sends a GetRelevantContactInfoCommand to "/ui/user/getRelevantContactInfo". The reply is parsed
 * as a UserGetRelevantContactInfoRestResponse.
 */
package com.taltevo.android.contacts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;

public class GetRelevantContactInfoRequest extends RestRequestBase {

    public GetRelevantContactInfoRequest(Context context, GetRelevantContactInfoCommand cmd) {
        super(context, cmd);
        setApi("/ui/user/getRelevantContactInfo");
        setResponseClazz(UserGetRelevantContactInfoRestResponse.class);
    }
}
