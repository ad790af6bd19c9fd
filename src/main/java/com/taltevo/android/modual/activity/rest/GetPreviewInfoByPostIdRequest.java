/*
 * Describes one REST call that fetches an activity's preview info for a post: the base request
 * receives the command, then the constructor sets the endpoint path and the response class.
 */
package com.taltevo.android.modual.activity.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.GetPreviewInfoByPostIdCommand;
import com.taltevo.rest.activity.GetPreviewInfoByPostIdRestResponse;

public class GetPreviewInfoByPostIdRequest extends RestRequestBase {
    public GetPreviewInfoByPostIdRequest(Context context, GetPreviewInfoByPostIdCommand command) {
        super(context, command);
        setApi("/activity/getPreviewInfoByPostId");
        setResponseClazz(GetPreviewInfoByPostIdRestResponse.class);
    }

}
