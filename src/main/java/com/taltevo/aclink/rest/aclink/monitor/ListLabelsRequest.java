/*
 * Builds the REST request that sends a ListCameraLabelCommand to the monitor label-list endpoint
 * and parses the reply as MonitorListLabelsRestResponse.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.ListCameraLabelCommand;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListLabelsRequest extends RestRequestBase {

    public ListLabelsRequest(
        final Context context,
        final ListCameraLabelCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/monitor/listLabels");
        setResponseClazz(MonitorListLabelsRestResponse.class);
    }
}
