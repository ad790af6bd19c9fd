package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * REST call to /ui/news/setNewsLikeFlagByScene; sets or clears the like of a news item.
 */
public class LikeNewsRequest extends RestRequestBase {
    public LikeNewsRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/ui/news/setNewsLikeFlagByScene");
        setResponseClazz(RestResponseBase.class);
    }
}
