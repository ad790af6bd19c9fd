/*
 * Requests /hottag/getHotTagRequiredFlag through RestRequestBase with a
 * GetHotTagRequiredFlagCommand, and names GetHotTagRequiredFlagRestResponse as the reply type.
 * Both setters run after the base has taken the context and command.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.GetHotTagRequiredFlagCommand;
import com.taltevo.rest.hotTag.GetHotTagRequiredFlagRestResponse;

public class GetHotTagRequiredFlag extends RestRequestBase {

    public GetHotTagRequiredFlag(Context context, GetHotTagRequiredFlagCommand cmd) {
        super(context, cmd);
        setApi("/hottag/getHotTagRequiredFlag");
        setResponseClazz(GetHotTagRequiredFlagRestResponse.class);
    }
}
