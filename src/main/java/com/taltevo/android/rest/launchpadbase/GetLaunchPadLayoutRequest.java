/*
 * Requests /launchpadbase/getLaunchPadLayout through RestRequestBase with a
 * GetLaunchPadLayoutCommand, and names GetLaunchPadLayoutRestResponse as the reply type. Both
 * setters run after the base takes the context and command.
 */
package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.GetLaunchPadLayoutCommand;
import com.taltevo.rest.launchpad.GetLaunchPadLayoutRestResponse;

public class GetLaunchPadLayoutRequest extends RestRequestBase {

    public GetLaunchPadLayoutRequest(Context context, GetLaunchPadLayoutCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/getLaunchPadLayout");
        setResponseClazz(GetLaunchPadLayoutRestResponse.class);
    }
}
