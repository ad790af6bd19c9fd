/*
 * Sends a GetNamespaceDetailCommand through RestRequestBase to /namespace/getNamespaceDetail,
 * passing the context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.namespace;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.namespace.GetNamespaceDetailCommand;

public class GetNamespaceDetailRequest extends RestRequestBase {

    public GetNamespaceDetailRequest(Context context, GetNamespaceDetailCommand cmd) {
        super(context, cmd);
        setApi("/namespace/getNamespaceDetail");
    }
}
