package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * REST call to /user/addRequest; submits a service request filled in from its template.
 */
public class AddCustomRequest extends RestRequestBase {
    public AddCustomRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/user/addRequest");
        setResponseClazz(RestResponseBase.class);
    }
}
