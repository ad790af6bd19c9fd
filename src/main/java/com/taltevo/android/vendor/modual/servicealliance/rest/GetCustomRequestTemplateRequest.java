/*
 * Prepares the template fetch: the constructor only fixes the endpoint and reply class on
 * RestRequestBase. The command is typed Object, so the compiler does not tie any command type to
 * this endpoint.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetCustomRequestTemplateRestResponse;

/**
 * REST call to /user/getCustomRequestTemplate; the reply is parsed as GetCustomRequestTemplateRestResponse.
 */
public class GetCustomRequestTemplateRequest extends RestRequestBase {
    public GetCustomRequestTemplateRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/user/getCustomRequestTemplate");
        setResponseClazz(GetCustomRequestTemplateRestResponse.class);
    }
}
