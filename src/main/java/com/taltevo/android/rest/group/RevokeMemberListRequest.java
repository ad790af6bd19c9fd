/*
 * Sends a RevokeGroupMemberListCommand through RestRequestBase to /group/revokeMemberList, passing
 * the context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.RevokeGroupMemberListCommand;

public class RevokeMemberListRequest extends RestRequestBase {

    public RevokeMemberListRequest(Context context, RevokeGroupMemberListCommand cmd) {
        super(context, cmd);
        setApi("/group/revokeMemberList");
    }
}
