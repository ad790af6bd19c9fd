/*
 * Sends a ListUserPostCommunityInfoCommand to /forum/listUserPostCommunityInfo and reads the reply
 * as ListUserPostCommunityInfoRestResponse; both types come from rest.user, although the path is
 * under forum.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ListUserPostCommunityInfoCommand;
import com.taltevo.rest.user.ListUserPostCommunityInfoRestResponse;

public class ListUserPostCommunityInfoRequest extends RestRequestBase {

    public ListUserPostCommunityInfoRequest(Context context, ListUserPostCommunityInfoCommand cmd) {
        super(context, cmd);
        setApi("/forum/listUserPostCommunityInfo");
        setResponseClazz(ListUserPostCommunityInfoRestResponse.class);
    }
}
