/*
 * Sends a FindNearbyCommunityCommand to /community/findNearbyCommunity and reads the reply as
 * FindNearbyCommunityRestResponse; whatever the lookup needs must already be in the command, since
 * the constructor adds nothing else.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.FindNearbyCommunityCommand;
import com.taltevo.rest.community.FindNearbyCommunityRestResponse;

public class FindNearbyCommunityRequest extends RestRequestBase {

    public FindNearbyCommunityRequest(Context context, FindNearbyCommunityCommand cmd) {
        super(context, cmd);
        setApi("/community/findNearbyCommunity");
        setResponseClazz(FindNearbyCommunityRestResponse.class);
    }
}
