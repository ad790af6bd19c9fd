/*
 * Sends a GetRemainBroadcastCountCommand to /group/getRemainBroadcastCount and reads the reply as
 * GetRemainBroadcastCountRestResponse; the command and response names match the last segment of
 * the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GetRemainBroadcastCountCommand;
import com.taltevo.rest.group.GetRemainBroadcastCountRestResponse;

public class GetRemainBroadcastCountRequest extends RestRequestBase {

    public GetRemainBroadcastCountRequest(Context context, GetRemainBroadcastCountCommand cmd) {
        super(context, cmd);
        setApi("/group/getRemainBroadcastCount");
        setResponseClazz(GetRemainBroadcastCountRestResponse.class);
    }
}
