/*
 * Builds the REST request that sends a ListCurrentVideoCommand to the monitor current-video list
 * endpoint, with replies parsed as ListCurrentVideoRestResponse after the base class receives
 * context and command.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.ListCurrentVideoCommand;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListCurrentVideoRequest extends RestRequestBase {

    public ListCurrentVideoRequest(
        final Context context,
        final ListCurrentVideoCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/monitor/listCurrentVideo");
        setResponseClazz(ListCurrentVideoRestResponse.class);
    }
}
