/*
 * Sends a RequestToJoinGroupCommand through RestRequestBase to /group/requestToJoin, passing the
 * context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

public class RequestToJoinRequest extends RestRequestBase {

    public RequestToJoinRequest(Context context, RequestToJoinGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/requestToJoin");
    }
}
