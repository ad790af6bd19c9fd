/*
 * Requests /region/regionTree through RestRequestBase with a RegionTreeCommand, and names
 * RegionTreeRestResponse as the reply type once the base has the context and command.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.RegionTreeCommand;
import com.taltevo.rest.region.RegionTreeRestResponse;

public class RegionTreeRequest extends RestRequestBase {

    public RegionTreeRequest(Context context, RegionTreeCommand cmd) {
        super(context, cmd);
        setApi("/region/regionTree");
        setResponseClazz(RegionTreeRestResponse.class);
    }
}
