/*
 * Sends an ApproveJoinGroupRequestCommand to /group/approveJoin; only the path is set, and no
 * response class is named for the reply.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;

public class ApproveJoinRequest extends RestRequestBase {

    public ApproveJoinRequest(Context context, ApproveJoinGroupRequestCommand cmd) {
        super(context, cmd);
        setApi("/group/approveJoin");
    }
}
