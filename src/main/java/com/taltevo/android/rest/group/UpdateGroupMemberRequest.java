/*
 * Sends an UpdateGroupMemberCommand through RestRequestBase to /group/updateGroupMember, passing
 * the context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.UpdateGroupMemberCommand;

public class UpdateGroupMemberRequest extends RestRequestBase {

    public UpdateGroupMemberRequest(Context context, UpdateGroupMemberCommand cmd) {
        super(context, cmd);
        setApi("/group/updateGroupMember");
    }
}
