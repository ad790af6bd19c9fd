package com.taltevo.android.oa.goodsreceive.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.RequestMaterialFromAppCommand;
import com.taltevo.rest.warehouse.RequestMaterialFromAppRestResponse;

/**
 * Asks the warehouse for a material; the reply names the workflow case it started, or the new
 * stock when the amount asked for is no longer there.
 */
public class RequestMaterialFromAppRequest extends RestRequestBase {
    public RequestMaterialFromAppRequest(Context context, RequestMaterialFromAppCommand command) {
        super(context, command);

        setApi("/warehouse/requestMaterialFromApp");
        setResponseClazz(RequestMaterialFromAppRestResponse.class);
    }
}
