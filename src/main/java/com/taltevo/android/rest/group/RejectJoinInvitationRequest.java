/*
 * Sends a RejectJoinGroupInvitation command through RestRequestBase to
 * /group/rejectJoinInvitation, passing the context and command to the base before it sets the
 * path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.RejectJoinGroupInvitation;

public class RejectJoinInvitationRequest extends RestRequestBase {

    public RejectJoinInvitationRequest(Context context, RejectJoinGroupInvitation cmd) {
        super(context, cmd);
        setApi("/group/rejectJoinInvitation");
    }
}
