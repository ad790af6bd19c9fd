/*
 * Posts any given object to /flow/getSubjectById and reads the reply as
 * GetSubjectByIdRestResponse; the request body is typed as Object, so its shape is up to the
 * caller.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetSubjectByIdRestResponse;

public class GetSubjectByIdRequest extends RestRequestBase {

    public GetSubjectByIdRequest(Context context, Object request) {
        super(context, request);

        setApi("/flow/getSubjectById");
        setResponseClazz(GetSubjectByIdRestResponse.class);
    }

}
