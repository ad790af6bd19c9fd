/*
 * Points a caller-supplied command at /news/getNewsDetailInfo. The command is untyped, so whatever
 * object is passed is what RestRequestBase sends.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.news.GetNewsDetailInfoRestResponse;

/**
 * REST call to /news/getNewsDetailInfo; the reply is parsed as GetNewsDetailInfoRestResponse.
 */
public class GetNewsDetailInfoRequest extends RestRequestBase {
    public GetNewsDetailInfoRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/news/getNewsDetailInfo");
        setResponseClazz(GetNewsDetailInfoRestResponse.class);
    }
}
