/*
 * Asks /community/findDefaultCommunity with no command, so only the context goes to the base
 * constructor; the reply is read as FindDefaultCommunityRestResponse.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.FindDefaultCommunityRestResponse;

public class FindDefaultCommunityRequest extends RestRequestBase {

    public FindDefaultCommunityRequest(Context context) {
        super(context);
        setApi("/community/findDefaultCommunity");
        setResponseClazz(FindDefaultCommunityRestResponse.class);
    }
}
