/*
 * Sends a ListGroupsByNamespaceIdCommand to /group/listGroupsByNamespaceId and reads the reply as
 * ListGroupsByNamespaceIdRestResponse; the command, the path and the response share one name stem.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListGroupsByNamespaceIdCommand;
import com.taltevo.rest.group.ListGroupsByNamespaceIdRestResponse;

public class ListGroupsByNamespaceIdRequest extends RestRequestBase {

    public ListGroupsByNamespaceIdRequest(Context context, ListGroupsByNamespaceIdCommand cmd) {
        super(context, cmd);
        setApi("/group/listGroupsByNamespaceId");
        setResponseClazz(ListGroupsByNamespaceIdRestResponse.class);
    }
}
