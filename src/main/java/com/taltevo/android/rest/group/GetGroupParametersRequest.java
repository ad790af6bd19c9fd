/*
 * Sends a GetGroupParametersCommand to /group/getGroupParameters and reads the reply as
 * GetGroupParametersRestResponse, which the constructor sets right after the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GetGroupParametersCommand;
import com.taltevo.rest.group.GetGroupParametersRestResponse;

public class GetGroupParametersRequest extends RestRequestBase {

    public GetGroupParametersRequest(Context context, GetGroupParametersCommand cmd) {
        super(context, cmd);
        setApi("/group/getGroupParameters");
        setResponseClazz(GetGroupParametersRestResponse.class);
    }
}
