/*
 * Sends a ListActivitiesByNamespaceIdAndTagCommand to /activity/listActivitiesByNamespaceIdAndTag;
 * the reply is read as ListActivitiesByTagRestResponse, whose name drops the namespace part, so
 * look for that type rather than one matching the path.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;

public class ListActivitiesByNamespaceIdAndTagRequest extends RestRequestBase {

    public ListActivitiesByNamespaceIdAndTagRequest(Context context, ListActivitiesByNamespaceIdAndTagCommand cmd) {
        super(context, cmd);
        setApi("/activity/listActivitiesByNamespaceIdAndTag");
        setResponseClazz(ListActivitiesByTagRestResponse.class);
    }
}
