/*
 * Wraps a ListBuildingsForAppCommand from the community package for
 * /community/listBuildingsForApp, expecting a ListBuildingsForAppRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingsForAppCommand;
import com.taltevo.rest.community.ListBuildingsForAppRestResponse;

public final class ListBuildingsForAppRequest extends RestRequestBase {

    public ListBuildingsForAppRequest(Context context, ListBuildingsForAppCommand cmd) {
        super(context, cmd);
        // Sets the path through setApi, not through the setOriginApi call that the other request
        // classes here use.
        setApi("/community/listBuildingsForApp");
        setResponseClazz(ListBuildingsForAppRestResponse.class);
    }
}
