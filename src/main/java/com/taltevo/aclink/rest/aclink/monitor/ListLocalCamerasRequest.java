/*
 * Builds the REST request that sends a ListLocalCamerasCommand to the monitor local-camera list
 * endpoint, with replies parsed as ListLocalCamerasRestResponse after the base class receives
 * context and command.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.ListLocalCamerasCommand;
import com.taltevo.aclink.rest.aclink.ListLocalCamerasRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListLocalCamerasRequest extends RestRequestBase {

    public ListLocalCamerasRequest(
        final Context context,
        final ListLocalCamerasCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/monitor/listLocalCameras");
        setResponseClazz(ListLocalCamerasRestResponse.class);
    }
}
