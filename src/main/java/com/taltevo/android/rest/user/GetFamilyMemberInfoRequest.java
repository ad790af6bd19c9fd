/*
 * Requests /user/getFamilyMemberInfo through RestRequestBase with a GetFamilyMemberInfoCommand,
 * and names GetFamilyMemberInfoRestResponse as the reply type. Both setters run after the base
 * takes the context and command.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetFamilyMemberInfoCommand;
import com.taltevo.rest.user.GetFamilyMemberInfoRestResponse;

public class GetFamilyMemberInfoRequest extends RestRequestBase {

    public GetFamilyMemberInfoRequest(Context context, GetFamilyMemberInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/getFamilyMemberInfo");
        setResponseClazz(GetFamilyMemberInfoRestResponse.class);
    }
}
