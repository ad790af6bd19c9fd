/*
 * Fetches forum preview information by pointing the base request at /admin/forum/getPreviewInfo
 * and setting ForumGetPreviewInfoRestResponse as the response class.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.GetPreviewInfoCommand;
import com.taltevo.rest.forum.admin.ForumGetPreviewInfoRestResponse;

public class GetPreviewInfoRequest extends RestRequestBase {

    public GetPreviewInfoRequest(Context context, GetPreviewInfoCommand cmd) {
        super(context, cmd);

        setApi("/admin/forum/getPreviewInfo");

        setResponseClazz(ForumGetPreviewInfoRestResponse.class);
    }
}
