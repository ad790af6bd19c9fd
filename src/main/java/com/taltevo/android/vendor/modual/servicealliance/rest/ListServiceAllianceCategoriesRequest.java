/*
 * Lists the categories of the service alliance. The constructor does nothing beyond naming the
 * endpoint and reply class; any object may be passed as the command, since its type is Object.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;

/**
 * REST call to /yellowPage/listServiceAllianceCategories; the reply is parsed as ListServiceAllianceCategoriesRestResponse.
 */
public class ListServiceAllianceCategoriesRequest extends RestRequestBase {
    public ListServiceAllianceCategoriesRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/listServiceAllianceCategories");
        setResponseClazz(ListServiceAllianceCategoriesRestResponse.class);
    }
}
