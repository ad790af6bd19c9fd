/*
 * Sends a ListUserPostCommunityInfoCommand to /forum/listUserFavoriteCommunityInfo, reading the
 * reply as ListUserFavoriteCommunityInfoRestResponse from the rest.user package; it uses the same
 * command type as the post-info request.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ListUserFavoriteCommunityInfoRestResponse;
import com.taltevo.rest.user.ListUserPostCommunityInfoCommand;

public class ListUserFavoriteCommunityInfoRequest extends RestRequestBase {

    public ListUserFavoriteCommunityInfoRequest(Context context, ListUserPostCommunityInfoCommand cmd) {
        super(context, cmd);
        setApi("/forum/listUserFavoriteCommunityInfo");
        setResponseClazz(ListUserFavoriteCommunityInfoRestResponse.class);
    }
}
