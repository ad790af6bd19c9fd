package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

/**
 * REST call to /news/getNewsContent; the reply carries the news body as a string.
 */
public class GetNewsContentRequest extends RestRequestBase {
    public GetNewsContentRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/news/getNewsContent");
        setResponseClazz(StringRestResponse.class);
    }
}
