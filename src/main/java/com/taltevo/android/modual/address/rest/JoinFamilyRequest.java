package com.taltevo.android.modual.address.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * REST call to /family/join; asks to join a family.
 */
public class JoinFamilyRequest extends RestRequestBase {
    public JoinFamilyRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/family/join");
        setResponseClazz(RestResponseBase.class);
    }
}
