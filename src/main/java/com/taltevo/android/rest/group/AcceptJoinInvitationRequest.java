/*
 * Sends an AcceptJoinGroupInvitation, a command type without the Command suffix, to
 * /group/acceptJoinInvitation; no response class is named.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.AcceptJoinGroupInvitation;

public class AcceptJoinInvitationRequest extends RestRequestBase {

    public AcceptJoinInvitationRequest(Context context, AcceptJoinGroupInvitation cmd) {
        super(context, cmd);
        setApi("/group/acceptJoinInvitation");
    }
}
