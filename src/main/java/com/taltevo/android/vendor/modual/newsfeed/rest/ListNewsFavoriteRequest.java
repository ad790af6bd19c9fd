package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.news.ListNewsRestResponse;

/**
 * REST call to /user/listUserFavoriteNews; the user's favourite news, parsed as ListNewsRestResponse.
 */
public class ListNewsFavoriteRequest extends RestRequestBase {
    public ListNewsFavoriteRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/user/listUserFavoriteNews");
        setResponseClazz(ListNewsRestResponse.class);
    }
}
