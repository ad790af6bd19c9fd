/*
 * Sends a ListBroadcastsCommand to /group/listBroadcasts and reads the reply as
 * ListBroadcastsRestResponse, the type to cast getRestResponse to.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListBroadcastsCommand;
import com.taltevo.rest.group.ListBroadcastsRestResponse;

public class ListBroadcastsRequest extends RestRequestBase {

    public ListBroadcastsRequest(Context context, ListBroadcastsCommand cmd) {
        super(context, cmd);
        setApi("/group/listBroadcasts");
        setResponseClazz(ListBroadcastsRestResponse.class);
    }
}
