/*
 * Sends a RevokeGroupMemberCommand through RestRequestBase to /group/revokeGroupMember, passing
 * the context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.RevokeGroupMemberCommand;

public class RevokeGroupMemberRequest extends RestRequestBase {

    public RevokeGroupMemberRequest(Context context, RevokeGroupMemberCommand cmd) {
        super(context, cmd);
        setApi("/group/revokeGroupMember");
    }
}
