/*
 * Wraps a CheckAclinkPrivilegeCommand in a RestRequestBase, sets the origin API to
 * /aclink/checkAclinkPrivilege and sets StringRestResponse as the response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public class CheckAclinkPrivilegeRequest extends RestRequestBase {

    public CheckAclinkPrivilegeRequest(Context context, CheckAclinkPrivilegeCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/checkAclinkPrivilege");
        setResponseClazz(StringRestResponse.class);
    }
}
