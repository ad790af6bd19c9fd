/*
 * Sends a GetContactInfoByUserIdCommand to "/ui/user/getContactInfoByUserId". The reply is parsed
 * as the UserGetContactInfoByUserIdRestResponse that ContactInfoFragment reads.
 */
package com.taltevo.android.contacts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.GetContactInfoByUserIdCommand;
import com.taltevo.rest.ui.user.UserGetContactInfoByUserIdRestResponse;

public class GetContactInfoByUserIdRequest extends RestRequestBase {

    public GetContactInfoByUserIdRequest(Context context, GetContactInfoByUserIdCommand cmd) {
        super(context, cmd);
        setApi("/ui/user/getContactInfoByUserId");
        setResponseClazz(UserGetContactInfoByUserIdRestResponse.class);
    }
}
