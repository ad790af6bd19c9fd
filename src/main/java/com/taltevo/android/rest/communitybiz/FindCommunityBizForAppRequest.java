/*
 * Sends a FindCommunityBizForAppCommand to /communitybiz/findCommunityBizForApp, reading the reply
 * as FindCommunityBizForAppRestResponse; both types live in the rest.launchpadbase package, not
 * under communitybiz.
 */
package com.taltevo.android.rest.communitybiz;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpadbase.FindCommunityBizForAppCommand;
import com.taltevo.rest.launchpadbase.FindCommunityBizForAppRestResponse;

public class FindCommunityBizForAppRequest extends RestRequestBase {

    public FindCommunityBizForAppRequest(Context context, FindCommunityBizForAppCommand cmd) {
        super(context, cmd);
        setApi("/communitybiz/findCommunityBizForApp");
        setResponseClazz(FindCommunityBizForAppRestResponse.class);
    }
}
