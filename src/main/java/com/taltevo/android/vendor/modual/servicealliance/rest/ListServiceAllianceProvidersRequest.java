/*
 * Lists service alliance providers. As with the sibling requests, the command is an untyped Object
 * passed straight to RestRequestBase, and only the endpoint path and reply class differ.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceProvidersRestResponse;

/**
 * REST call to /yellowPage/listServiceAllianceProviders; the reply is parsed as ListServiceAllianceProvidersRestResponse.
 */
public class ListServiceAllianceProvidersRequest extends RestRequestBase {
    public ListServiceAllianceProvidersRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/listServiceAllianceProviders");
        setResponseClazz(ListServiceAllianceProvidersRestResponse.class);
    }
}
