/*
 * Sends a reject-join command to /group/rejectJoinRequest. It keeps the rejection text from the
 * command so the caller can read it after the response.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RejectJoinGroupRequestCommand;

/**
 * 拒绝小组成员的加入申请
 * RejectJoinRequest
 */
public class RejectJoinRequest extends RestRequestBase {

    private String rejectText;

    public RejectJoinRequest(Context context, RejectJoinGroupRequestCommand cmd) {
        super(context, cmd);
        // cmd must be non-null, since its reject text is read before the endpoint is set.
        this.rejectText = cmd.getRejectText();
        setApi("/group/rejectJoinRequest");
        setResponseClazz(StringRestResponse.class);
    }

    public String getRejectText() {
        return rejectText;
    }

}
