/*
 * Sends a ListBuildingCommand to /community/listBuilding and reads the reply as
 * ListBuildingsRestResponse; the response type is plural, while the path and the command are not.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

public class ListBuildingRequest extends RestRequestBase {

    public ListBuildingRequest(Context context, ListBuildingCommand cmd) {
        super(context, cmd);
        setApi("/community/listBuilding");
        setResponseClazz(ListBuildingsRestResponse.class);
    }
}
